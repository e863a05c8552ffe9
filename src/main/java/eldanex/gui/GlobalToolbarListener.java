/*
 * Toggles the global toolbar: it reads the current visibility from ToolbarVisibility and sets the
 * opposite, so each choice flips it.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * View > Show/Hide Global Toolbar.
 */
class GlobalToolbarListener extends SelectionAdapter {
    final ViewMenu owner;

    GlobalToolbarListener(ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ToolbarVisibility.setVisible(!ToolbarVisibility.isVisible());
    }
}
