/*
 * A tree group that lists the SQL manager's saved connections, each wrapped as a local connection
 * node. Its label carries the current child count.
 */
package app.explorer.tree;

import java.util.List;

import app.utils.connman.SqlNosqlManager;
import t3.sqlnosql.connection.SqlConnectionConfig;
import t3.utils.gui.icons.IconName;

/**
 * The saved SQL connections (kept by the SQL manager).
 */
public class SqlConnectionsNode extends RepoConnectionsNode {

    public SqlConnectionsNode(GroupNode parent) {
        super("SQL connections", parent.getRepository(), parent);
        // Children are loaded in the constructor, so the count in getName is already set when the
        // node is first shown.
        reload();
    }

    @Override
    protected List loadChildren() {
        // Each call builds new nodes from the manager's current list, so a reload picks up added
        // or removed connections.
        return SqlNosqlManager.getInstance().getConnections().stream()
                .map(c -> new LocalConnectionNode(new SqlConnectionConfig(c), this)).toList();
    }

    @Override
    public String getName() {
        return "SQL connections (" + getChildCount() + ")";
    }

    @Override
    public IconName getIcon() {
        return IconName.SQL;
    }
}
