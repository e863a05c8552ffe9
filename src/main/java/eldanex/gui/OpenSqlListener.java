/*
 * Selection handler that, on each selection, reaches the application window through its
 * ShellMenuBuilder owner and opens an SQL query with the shell menu's key.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Open SQL.
 */
class OpenSqlListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenSqlListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openSqlQuery(ShellMenuBuilder.SHELL_MENU_KEY);
    }
}
