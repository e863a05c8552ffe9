package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.gui.AppMenuItem;
import t3.utils.swt.ControlUtil;
import t3.utils.tree.ConnectionNode;

/**
 * Updates the File menu when it opens: Add Database and the server items follow the tree's
 * selected connection; with several servers the server items list each one.
 */
class FileMenuListener extends MenuAdapter {

    final ShellMenuBuilder owner;
    final AppMenuItem addDatabaseItem;
    final Menu fileMenu;
    final AppMenuItem connectionsItem;

    FileMenuListener(ShellMenuBuilder owner, AppMenuItem addDatabaseItem, Menu fileMenu, AppMenuItem connectionsItem) {
        this.owner = owner;
        this.addDatabaseItem = addDatabaseItem;
        this.fileMenu = fileMenu;
        this.connectionsItem = connectionsItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        NavigationTree tree = owner.appWindow.getConnectionTree();
        ConnectionNode connection = tree.selectedConnection();
        boolean connected = connection != null && connection.getConnection() != null;
        ControlUtil.setEnabled(addDatabaseItem, connected && tree.canEdit());
        // The server items are attached to the selected connection node's servers; they are off for
        // any other selection, which they would not act on.
        boolean onConnection = tree.getSelectedNode() instanceof ConnectionNode && connected;
        if (onConnection) {
            owner.populateConnectionItems(fileMenu, tree);
        }
        ControlUtil.setEnabled(owner.serverStatusChartsItem, onConnection);
        ControlUtil.setEnabled(owner.serverStatusItem, onConnection);
        ControlUtil.setEnabled(owner.serverBuildInfoItem, onConnection);
    }
}
