/*
 * Disposes the selected tab of the current view context's tab area at once, without asking; with
 * no tab selected the choice does nothing.
 */
package eldanex.gui;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.context.ViewContext;

/**
 * View > Close Tab (No Prompt).
 */
class CloseTabNoPromptListener extends SelectionAdapter {
    final ViewMenu owner;

    CloseTabNoPromptListener(ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The supplier's value is cast to ViewContext, so it must return one or this line throws.
        CTabItem item = ((ViewContext) owner.contextSupplier.get()).getTabArea().getSelection();
        if (item != null) {
            item.dispose();
        }
    }
}
