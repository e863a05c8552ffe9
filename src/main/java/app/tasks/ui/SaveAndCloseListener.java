/*
 * Button handler for SaveDialog that records an OK return code and the SaveAndContinue choice,
 * then closes the dialog.
 */
package app.tasks.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveAndCloseListener extends SelectionAdapter {
    final SaveDialog dialog;

    SaveAndCloseListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setReturnCode(Dialog.OK);
        dialog.choice = SaveChoice.SaveAndContinue;
        // Both values are set before close() so they are already in place when the dialog returns.
        dialog.close();
    }
}
