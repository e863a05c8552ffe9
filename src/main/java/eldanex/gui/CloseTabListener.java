/*
 * Asks a yes/no question naming the selected tab of the current view context's tab area and
 * disposes that tab only on yes; with no selected tab nothing happens.
 */
package eldanex.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.context.ViewContext;

/**
 * View > Close Tab: closes the active tab after asking.
 */
class CloseTabListener extends SelectionAdapter {
    final ViewMenu owner;

    CloseTabListener(ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CTabItem item = ((ViewContext) owner.contextSupplier.get()).getTabArea().getSelection();
        // The null test runs first, so the dialog never opens without a tab; the question is
        // parented on the shell holding the tab folder.
        if (item != null && MessageDialog.openQuestion(item.getParent().getShell(), "Close Tab",
                "Close the tab '" + item.getText() + "'?")) {
            item.dispose();
        }
    }
}
