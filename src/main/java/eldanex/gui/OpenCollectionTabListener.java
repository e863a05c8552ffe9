/*
 * Selection listener for a menu item: it asks the owning builder's window to open a collection
 * tab, passing ShellMenuBuilder.SHELL_MENU_KEY as the key.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection > Open Collection Tab / Open View Tab.
 */
class OpenCollectionTabListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenCollectionTabListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openCollectionTab(ShellMenuBuilder.SHELL_MENU_KEY);
    }
}
