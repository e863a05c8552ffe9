/*
 * Selection handler that runs the controller's currently selected tasks, holding the controller
 * directly rather than through a menu.
 */
package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunTaskListener extends SelectionAdapter {
    final TaskController controller;

    RunTaskListener(TaskController state) {
        this.controller = state;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.runSelectedTasks();
    }
}
