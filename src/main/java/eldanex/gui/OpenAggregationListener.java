/*
 * Selection listener for a menu item: it asks the owning builder's window to open the aggregation
 * editor, passing ShellMenuBuilder.SHELL_MENU_KEY.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection > Open Aggregation Editor.
 */
class OpenAggregationListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    OpenAggregationListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openAggregation(ShellMenuBuilder.SHELL_MENU_KEY);
    }
}
