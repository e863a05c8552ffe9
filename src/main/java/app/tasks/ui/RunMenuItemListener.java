/*
 * Menu-item handler that runs the selected tasks, reaching the controller through the
 * TaskContextMenu that created it.
 */
package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunMenuItemListener extends SelectionAdapter {
    final TaskContextMenu owner;


    RunMenuItemListener(TaskContextMenu menu) {
        this.owner = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.controller.runSelectedTasks();
    }
}
