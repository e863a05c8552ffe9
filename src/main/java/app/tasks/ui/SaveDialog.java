/*
 * Keeps its result in two places: the return code from open and the choice field. Discard sets the
 * choice and returns OK, and Cancel goes through the default handling. Save is a plain button
 * outside the dialog's button ids, and its SaveAndCloseListener settles the result, which is why
 * setReturnCode is made public.
 */
package app.tasks.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asked when a task editor with unsaved changes closes: save and continue, discard and continue,
 * or cancel (the dialog's return code is then CANCEL).
 */
public class SaveDialog extends Dialog {
    /**
     * Package-visible so other classes here can set it; Cancel leaves it untouched, null on a
     * fresh dialog.
     */
    SaveChoice choice;

    public SaveDialog(Shell parent) {
        super(parent);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Unsaved changes");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Save the changes of this task before closing?");
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns++;
        // createButton raises the bar's column count for each button it makes; this button is made
        // directly, so the increment above does that for it and keeps all three on one row.
        Button save = new Button(parent, SWT.PUSH);
        save.setText("Save and continue");
        save.addSelectionListener(new SaveAndCloseListener(this));
        // Save becomes the default button, so Enter chooses it.
        parent.getShell().setDefaultButton(save);
        createButton(parent, IDialogConstants.NO_ID, "Discard and continue", false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // The inherited buttonPressed acts only on OK and Cancel, so Discard is handled here.
        if (buttonId == IDialogConstants.NO_ID) {
            choice = SaveChoice.DiscardAndContinue;
            setReturnCode(OK);
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    /** Re-exposed for the save button's listener. */
    @Override
    public void setReturnCode(int code) {
        super.setReturnCode(code);
    }

    public SaveChoice getChoice() {
        return choice;
    }
}
