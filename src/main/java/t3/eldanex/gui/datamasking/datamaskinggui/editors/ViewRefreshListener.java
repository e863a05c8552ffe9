/*
 * Refreshes the TreeViewController's view whenever the attached control is selected, without
 * looking at the event.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewRefreshListener extends SelectionAdapter {
    final TreeViewController controller;

    ViewRefreshListener(TreeViewController controller) {
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.refreshView();
    }
}
