/*
 * Selection listener for a menu item: it asks the owning builder's window to open the map-reduce
 * editor, passing ShellMenuBuilder.SHELL_MENU_KEY.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection > Open Map-Reduce.
 */
class OpenMapReduceListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenMapReduceListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openMapReduce(ShellMenuBuilder.SHELL_MENU_KEY);
    }
}
