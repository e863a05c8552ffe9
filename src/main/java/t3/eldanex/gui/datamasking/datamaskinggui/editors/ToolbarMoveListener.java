/*
 * On selection, gets the ToolbarController's move target, moves there, and only then calls
 * updateState, so the state is refreshed after the move.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarMoveListener extends SelectionAdapter {
    final ToolbarController target;

    ToolbarMoveListener(ToolbarController target) {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.moveTo(target.getMoveTarget());
        target.updateState();
    }
}
