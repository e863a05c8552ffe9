/*
 * Selection handler that, on each selection, has the owner's application window open the tasks
 * view.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Open Tasks.
 */
class OpenTasksListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenTasksListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openTasks();
    }
}
