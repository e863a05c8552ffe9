/*
 * Runs the ToolbarController's performAction on every selection of the attached control and
 * ignores the event itself.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionListener extends SelectionAdapter {
    final ToolbarController target;

    ToolbarActionListener(ToolbarController target) {
        this.target = target;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.performAction();
    }
}
