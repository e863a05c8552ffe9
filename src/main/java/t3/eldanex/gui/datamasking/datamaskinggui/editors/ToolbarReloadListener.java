/*
 * Calls the ToolbarController's refresh for every selection. Unlike ToolbarRefreshListener, it
 * calls refresh rather than refreshItems.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarReloadListener extends SelectionAdapter {
    final ToolbarController target;

    ToolbarReloadListener(ToolbarController target) {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.refresh();
    }
}
