/*
 * On selection, opens the query tab through the owner's tab controller, then records the opening
 * under the INTELLI_SHELL tab name with the window's view context.
 */
package t3.eldanex.gui.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import eldanex.gui.AppWindow;
import t3.eldanex.gui.tabs.QueryCodeTabType;
import t3.utils.usage.ToolUsageLogger;

class IntelliShellSelectionListener extends SelectionAdapter {

    final QueryTabHost owner;

    IntelliShellSelectionListener(final QueryTabHost owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        owner.tabController.open(owner);
        // Logging comes after open, so it runs only if open returns without throwing.
        ToolUsageLogger.INSTANCE.logOpenedQueryCodeTab(QueryCodeTabType.INTELLI_SHELL.getTabName(), AppWindow.getInstance().getViewContext());
    }
}
