/*
 * Selection handler that ignores the event details and asks the shared TaskController to reload
 * each time its widget is selected.
 */
package app.tasks.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeferredActionListener extends SelectionAdapter {
    final TaskController controller;

    DeferredActionListener(TaskController state) {
        this.controller = state;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.reload();
    }
}
