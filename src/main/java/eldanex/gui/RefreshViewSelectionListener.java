/*
 * On selection, refreshes the tab that the view menu's context reports as current.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.Refreshable;
import t3.utils.ui.context.ViewContext;

class RefreshViewSelectionListener extends SelectionAdapter {

    final ViewMenu owner;

    RefreshViewSelectionListener(final ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The context is read at click time; a current tab that is not Refreshable is left alone.
        var currentTab = ((ViewContext) owner.contextSupplier.get()).currentTab();
        if (currentTab instanceof Refreshable) {
            ((Refreshable) currentTab).refresh();
        }
    }
}
