/*
 * Dismisses the popup held by an OperatingSystem owner when the mouse is pressed: the popup is
 * hidden at once and disposed 100 ms later on the shell's display, while a popup that is already
 * disposed is left alone.
 */
package eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

class PopupDismissListener extends MouseAdapter {
    final Shell shell;
    final OperatingSystem popupOwner;

    PopupDismissListener(OperatingSystem popupOwner, Shell shell) {
        super();
        this.popupOwner = popupOwner;
        this.shell = shell;
    }

    public void mouseDown(MouseEvent event) {
        // After the delayed dispose has run, later presses exit here instead of touching a
        // disposed widget.
        if (this.popupOwner.popup.isDisposed()) {
            return;
        }
        this.popupOwner.popup.setVisible(false);
        this.shell.getDisplay().timerExec(100, this.popupOwner.popup::dispose);
    }
}
