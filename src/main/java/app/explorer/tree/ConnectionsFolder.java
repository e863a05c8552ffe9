/*
 * Lists every connection held by the shared connection manager as a child shortcut node, and
 * labels itself with how many children it has.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;

import app.utils.connman.ConnectionManager;
import t3.sharing.explorer.ConnectionDescriptor;

public class ConnectionsFolder extends ConnectionRepoNode {
    public ConnectionsFolder(GroupNode parent) {
        super(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List loadChildren() {
        List children = new ArrayList<>();
        // Each connection becomes a ShortcutItemNode whose descriptor carries only its id and
        // name, with this folder as its parent.
        ConnectionManager.getInstance().getConnections().forEach(connection -> children.add(new ShortcutItemNode(new ConnectionDescriptor(connection.getId(), connection.getName(), null), this)));
        return children;
    }

    @Override
    public String getName() {
        // For example, three connections give the label "Connections (3)".
        return "Connections (" + getChildCount() + ")";
    }
}
