/*
 * Recomputes the Database menu's items each time it opens: menuShown reads the tree's selected
 * connection and Permissions once, derives one live-connection flag, and passes flag and rights to
 * DatabaseMenu's update method for each item group; menuHidden clears the menu's accelerators.
 */
package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.AppMenuItem;
import t3.utils.swt.ControlUtil;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;

/**
 * Updates the Database menu when it opens from what the tree's selection allows.
 */
class DatabaseMenuListener extends MenuAdapter {

    final DatabaseMenu owner;
    final AppMenuItem addDatabaseItem;
    final DatabaseCopyItems copyItems;
    final AppMenuItem dropDatabaseItem;
    final ViewItems viewItems;
    final UserRoleItems userRoleItems;
    final MenuItem functionsItem;
    final StatisticsItems statisticsItems;
    final MenuItem currentOperationsItem;

    DatabaseMenuListener(DatabaseMenu owner, AppMenuItem addDatabaseItem, DatabaseCopyItems copyItems,
            AppMenuItem dropDatabaseItem, ViewItems viewItems, UserRoleItems userRoleItems, MenuItem functionsItem,
            StatisticsItems statisticsItems, MenuItem currentOperationsItem) {
        this.owner = owner;
        this.addDatabaseItem = addDatabaseItem;
        this.copyItems = copyItems;
        this.dropDatabaseItem = dropDatabaseItem;
        this.viewItems = viewItems;
        this.userRoleItems = userRoleItems;
        this.functionsItem = functionsItem;
        this.statisticsItems = statisticsItems;
        this.currentOperationsItem = currentOperationsItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        NavigationTree tree = owner.appWindow.getConnectionTree();
        ConnectionNode connection = tree.selectedConnection();
        // enabled needs a selected connection node with a live connection; it is passed to every
        // group except Functions.
        boolean enabled = connection != null && connection.getConnection() != null;
        Permissions rights = tree.permissions();
        // Adding a database also needs the tree's edit right.
        ControlUtil.setEnabled(addDatabaseItem, enabled && tree.canEdit());
        // Drop Database additionally needs at least one selected database node.
        DatabaseMenu.updateDropDatabaseItem(dropDatabaseItem, rights, enabled && !tree.selected(DatabaseNode.class).isEmpty());
        owner.updateDatabaseCopyPasteItems(copyItems, enabled, rights, rights);
        owner.updateViewItems(viewItems, enabled, rights);
        owner.updateUserRoleItems(userRoleItems, enabled, rights);
        // Functions is judged from the permissions alone, without the live-connection flag.
        owner.updateItemEnabled(functionsItem, rights);
        owner.updateStatisticsItems(statisticsItems, enabled, rights);
        // Current Operations needs only the live connection, not any particular right.
        ControlUtil.setEnabled(currentOperationsItem, enabled);
    }

    /** As the GridFS menu: the keys bound when the menu opens are cleared when it closes. */
    @Override
    public void menuHidden(MenuEvent e) {
        MenuHelper.clearAcceleratorsExcept((Menu) e.widget);
    }
}
