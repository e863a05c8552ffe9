/*
 * Selection handler that, on each selection, calls the owner's application window to toggle the
 * visual query builder.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection > Show Visual Query Builder.
 */
class ToggleQueryBuilderListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ToggleQueryBuilderListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.toggleVisualQueryBuilder();
    }
}
