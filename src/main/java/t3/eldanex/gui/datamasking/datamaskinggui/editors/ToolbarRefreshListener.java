/*
 * Calls refreshItems on the ToolbarController for every selection and ignores the event details.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarRefreshListener extends SelectionAdapter {
    final ToolbarController target;

    ToolbarRefreshListener(ToolbarController target) {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.refreshItems();
    }
}
