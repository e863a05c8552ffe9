package app.utils.connman;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

import app.explorer.tree.ConnectionNode;
import app.explorer.tree.ConnectionViewerBase;
import app.explorer.tree.GroupNode;
import app.explorer.tree.TreeNode;
import app.sharing.ConnectionContext;
import t3.utils.gui.icons.IconName;

/**
 * The saved connections of a connection manager as the connect dialog lists them: columns name,
 * server, security, last connected, last modified, shortcut; sorted by a clicked column.
 */
class ConnectionListTree extends ConnectionTreeBase {

    /** The connection list of one manager (the tree's context). */
    static class ListContext implements ConnectionContext {
        final ConnectionManager manager;

        ListContext(ConnectionManager manager) {
            this.manager = manager;
        }

        @Override
        public IconName getIcon() {
            return IconName.Server;
        }

        @Override
        public String getDescription() {
            return "connections";
        }
    }

    ConnectionListTree(Composite parent, ConnectionManager manager) {
        super(parent, true, new ListContext(manager));
        // The column headers show the names and take the clicks that sort.
        queryTree.setHeaderVisible(true);
    }

    @Override
    protected ConnectionViewerBase createContentProvider(ConnectionContext context) {
        ConnectionManager manager = ((ListContext) context).manager;
        return new ConnectionViewerBase(null, treeViewer, context) {
            @Override
            protected List<TreeNode> createRootNodes() {
                return manager.getConnectionConfigs().stream().map(c -> (TreeNode) new ConnectionNode(c, null)).toList();
            }
        };
    }

    /** The list is read at once, so a selection made right after stays. */
    @Override
    protected void applyContentProvider(ConnectionViewerBase contentProvider) {
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setInput(contentProvider.createInput(true));
    }

    /** Reads the list again and selects the connection with the id (none: the first row). */
    void fill(UUID select) {
        treeViewer.setInput(contentProvider.createInput(true));
        Object chosen = contentProvider.getRootNodes().stream()
                .filter(n -> select != null && select.equals(((ConnectionNode) n).getDescriptor().getId())).findFirst()
                .orElse(queryTree.getItemCount() > 0 ? (TreeNode) queryTree.getItem(0).getData() : null);
        if (chosen != null) treeViewer.setSelection(new StructuredSelection(chosen));
    }

    ConnectionConfig current() {
        TreeNode node = getSelectedNode();
        return node instanceof ConnectionNode ? ((ConnectionNode) node).fetchConnection().join() : null;
    }

    @Override
    public ConnectionInfo resolveItem(GroupNode groupNode) {
        return null;
    }
}
