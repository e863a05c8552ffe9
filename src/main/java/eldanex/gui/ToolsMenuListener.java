/*
 * Keeps the view menu in step with its owner. updateMenu runs each time the menu opens. When it
 * closes, MenuHelper.clearAcceleratorsExcept receives the view menu and ten exempt items: refresh,
 * the tree, table and JSON views, next and previous tab, both close-tab items, the history manager
 * and the global toolbar.
 */
package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class ToolsMenuListener extends MenuAdapter {

    final ViewMenu owner;

    ToolsMenuListener(final ViewMenu owner) {
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        owner.updateMenu();
    }

    @Override
    public void menuHidden(MenuEvent e) {
        MenuHelper.clearAcceleratorsExcept(owner.viewMenu,
            new MenuItem[] {
                owner.refreshViewItem,
                owner.treeViewItem,
                owner.tableViewItem,
                owner.jsonViewItem,
                owner.nextTabItem,
                owner.previousTabItem,
                owner.closeTabItem,
                owner.closeTabNoPromptItem,
                owner.historyManagerItem,
                owner.globalToolbarItem});
    }
}
