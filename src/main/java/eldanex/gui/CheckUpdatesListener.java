/*
 * Runs the window's update check when Help > Check for Updates is chosen; the selection event
 * carries nothing the handler reads, and the constructor only stores its two arguments.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.gui.AppMenuItem;

/**
 * Help > Check for Updates...
 */
class CheckUpdatesListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    final AppMenuItem item;

    CheckUpdatesListener(ShellMenuBuilder owner, AppMenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.checkForUpdates();
    }
}
