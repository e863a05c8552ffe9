/*
 * Modal dialog that shows JSON in a large scrollable text box. In editable mode it offers OK and
 * Cancel, and on OK it keeps the edited text. In read-only mode the box rejects typing and the
 * only button is Close. An optional selection range is highlighted when the box is built, and
 * open(boolean) hands back the edited text or null.
 */
package t3.utils.docsview;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog showing JSON text, editable or read-only.
 */
class JsonDialog extends Dialog {
    private final String title;
    private final boolean editable;
    private String text;
    /**
     * Start and end offsets of the range to highlight, or null for no highlight.
     */
    private final Point selection;
    private Text textWidget;

    JsonDialog(Shell parent, String title, String text, boolean editable, Point selection) {
        super(parent);
        this.title = title;
        this.text = text;
        this.editable = editable;
        this.selection = selection;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        textWidget = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | (editable ? 0 : SWT.READ_ONLY));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 600;
        data.heightHint = 400;
        textWidget.setLayoutData(data);
        textWidget.setText(text);
        // Applied after setText so the range indexes the new content.
        if (selection != null) {
            textWidget.setSelection(selection);
        }
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (editable) {
            super.createButtonsForButtonBar(parent);
        } else {
            // Close is the default button, so pressing Enter dismisses the read-only view.
            createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Dialog's own buttonPressed handles only OK and Cancel, so Close must call close
        // directly.
        if (buttonId == IDialogConstants.CLOSE_ID) {
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void okPressed() {
        // Read before super.okPressed closes the dialog and disposes the widget.
        text = textWidget.getText();
        super.okPressed();
    }

    /** The text after OK; null when cancelled. */
    String open(boolean unused) {
        // A read-only dialog always yields null, even when closed normally; an editable one yields
        // text only after OK.
        return open() == OK && editable ? text : null;
    }
}
