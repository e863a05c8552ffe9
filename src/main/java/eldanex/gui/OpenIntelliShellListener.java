/*
 * Selection listener for a menu item: it asks the owning builder's window to open the
 * IntelliShell, passing ShellMenuBuilder.SHELL_MENU_KEY.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Open IntelliShell.
 */
class OpenIntelliShellListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenIntelliShellListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openIntelliShell(ShellMenuBuilder.SHELL_MENU_KEY);
    }
}
