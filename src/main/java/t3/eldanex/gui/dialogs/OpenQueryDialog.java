/*
 * Shows a saved query's text read-only; the default button puts that text on the system clipboard
 * as plain text and then closes the dialog.
 */
package t3.eldanex.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.sharing.ResourceNode;
import t3.utils.bookmarks.QueryBookmarkRecord;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * Shows a saved query; OK copies its text to the clipboard, to be pasted into a collection's query.
 */
public class OpenQueryDialog extends BaseDialog {

    private final ResourceNode bookmark;

    public OpenQueryDialog(Shell shell, ResourceNode bookmark) {
        super(shell);
        this.bookmark = bookmark;
        setDialogTitle(bookmark.getName());
        setDialogSize(500, 300);
    }

    private String queryText() {
        // A node that is not a query bookmark shows empty text; a null query shows as the text
        // null, through String.valueOf.
        return bookmark instanceof QueryBookmarkRecord ? String.valueOf(((QueryBookmarkRecord) bookmark).getQuery()) : "";
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Text text = new Text(area, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.setText(queryText());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The copy button reuses the OK id, so it is the default button and runs okPressed; the
        // CANCEL button just closes.
        createButton(parent, OK, "Copy query", true);
        createButton(parent, CANCEL, "Close", false);
    }

    @Override
    protected void okPressed() {
        // An SWT Clipboard holds a platform resource, so it is disposed right after the contents
        // are set.
        Clipboard clipboard = new Clipboard(getShell().getDisplay());
        clipboard.setContents(new Object[]{queryText()}, new Transfer[]{TextTransfer.getInstance()});
        clipboard.dispose();
        super.okPressed();
    }
}
