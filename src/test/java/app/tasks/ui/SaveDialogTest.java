/*
 * Checks that the save dialog's three buttons each close it with the expected result. Each case
 * opens a fresh dialog without blocking on a throwaway shell and fires a Selection event on the
 * button whose label matches. It then reads the dialog's return code and its save choice.
 */
package app.tasks.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SaveDialogTest {

    /**
     * Searches depth-first through nested composites and returns the first button whose text
     * matches exactly, or null when there is none; the label includes any mnemonic ampersand.
     */
    private static Button button(Composite parent, String text) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button && text.equals(((Button) c).getText()))
                return (Button) c;
            if (c instanceof Composite && button((Composite) c, text) != null)
                return button((Composite) c, text);
        }
        return null;
    }

    private static SaveDialog pressed(Shell shell, String text) {
        SaveDialog dialog = new SaveDialog(shell);
        // Without this, open() would run its own event loop and return only after the dialog
        // closed, so the button could never be pressed.
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Throws NullPointerException if no button carries this label, which fails the test and
        // names nothing.
        button(dialog.getShell(), text).notifyListeners(SWT.Selection, new Event());
        return dialog;
    }

    @Test
    void closingATaskWithUnsavedChangesOffersSaveOrDiscardOrCancel() {
        Shell shell = new Shell(Display.getDefault());
        try {
            SaveDialog save = pressed(shell, "Save and continue");
            assertEquals(Window.OK, save.getReturnCode());
            assertEquals(SaveChoice.SaveAndContinue, save.getChoice());
            SaveDialog discard = pressed(shell, "Discard and continue");
            assertEquals(Window.OK, discard.getReturnCode());
            assertEquals(SaveChoice.DiscardAndContinue, discard.getChoice());
            // Cancel sets no choice worth checking; only the return code tells it apart.
            assertEquals(Window.CANCEL, pressed(shell, "Cancel").getReturnCode());
        } finally {
            // Disposing the parent shell also disposes any dialog shells still open under it.
            shell.dispose();
        }
    }
}
