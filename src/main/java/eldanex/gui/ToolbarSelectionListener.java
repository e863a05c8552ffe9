/*
 * Calls refreshNow on its refresh target each time the toolbar control is selected, without
 * inspecting the event.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener extends SelectionAdapter {

    final RefreshTarget target;

    ToolbarSelectionListener(final RefreshTarget target) {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.refreshNow();
    }
}
