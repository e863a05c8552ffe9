/*
 * Lets the user rename a saved query and, for a query record, edit its text, or delete it. OK
 * checks the name and calls save, which writes through License; Delete asks, deletes and closes
 * with cancel. Callers read getSavedBookmark and isDeleted after the dialog closes to learn what
 * happened.
 */
package t3.utils.ui.queries.bookmarks.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.sharing.ResourceNode;
import t3.eldanex.gui.folder.License;
import t3.utils.bookmarks.QueryBookmarkRecord;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.ui.queries.bookmarks.BookmarkResult;

/**
 * Edits a saved query: its name and query text; Delete removes it.
 */
public class BookmarkEditDialog extends BaseDialog {

    /**
     * One above the JFace client id base, so it differs from the OK and Cancel ids.
     */
    private static final int DELETE_ID = IDialogConstants.CLIENT_ID + 1;
    private final ResourceNode bookmark;
    private Text name;
    private Text query;
    private boolean deleted;
    private BookmarkResult saved = BookmarkResult.BOOKMARK_NOT_SAVED;

    public BookmarkEditDialog(Shell shell, ResourceNode bookmark) {
        super(shell);
        this.bookmark = bookmark;
        setDialogTitle("Edit " + bookmark.getName());
        setDialogSize(500, 350);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Name:");
        name = new Text(area, SWT.BORDER);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        name.setText(bookmark.getName());
        // Only a query record gets the query box; otherwise query stays null, and okPressed passes
        // null so save leaves the text alone.
        if (bookmark instanceof QueryBookmarkRecord) {
            new Label(area, SWT.NONE).setText("Query:");
            query = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
            query.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            query.setText(String.valueOf(((QueryBookmarkRecord) bookmark).getQuery()));
        }
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, DELETE_ID, "Delete", false);
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Delete is handled here and returns early, so the base class never sees this id;
        // declining the confirmation leaves the dialog open.
        if (buttonId == DELETE_ID) {
            if (Dialogs.confirm(getShell(), "Delete", "Delete \"" + bookmark.getName() + "\"?")) {
                License.delete(bookmark);
                deleted = true;
                cancelPressed();
            }
            return;
        }
        super.buttonPressed(buttonId);
    }

    @Override
    protected void okPressed() {
        // A blank name keeps the dialog open; otherwise the name is trimmed, e.g. "  Top users "
        // becomes "Top users", while the query text is saved as typed.
        if (name.getText().isBlank()) {
            Dialogs.showError(getShell(), "Edit", "Please enter a name");
            return;
        }
        save(name.getText().trim(), query == null ? null : query.getText());
        super.okPressed();
    }

    /** Stores the new name and query text (null: unchanged). */
    public void save(String newName, String newQuery) {
        bookmark.setName(newName);
        if (newQuery != null && bookmark instanceof QueryBookmarkRecord) {
            ((QueryBookmarkRecord) bookmark).setQuery(newQuery);
        }
        bookmark.setUpdatedAt(java.time.Instant.now());
        License.update(bookmark);
        // Set only here, so it stays BOOKMARK_NOT_SAVED after Cancel or Delete.
        saved = BookmarkResult.BOOKMARK_SAVED;
    }

    public BookmarkResult getSavedBookmark() {
        return saved;
    }

    /**
     * True only after a confirmed delete.
     */
    public boolean isDeleted() {
        return deleted;
    }
}
