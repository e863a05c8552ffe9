/*
 * Lists the connections of the parent's repository under the label Connections, and loads its
 * children already in the constructor.
 */
package app.explorer.tree;

import t3.utils.gui.icons.IconName;

/**
 * The MongoDB connections of a repository.
 */
public abstract class ConnectionRepoNode extends RepoConnectionsNode {

    protected ConnectionRepoNode(GroupNode parent) {
        super("Connections", parent.getRepository(), parent);
        reload();
    }

    @Override
    public IconName getIcon() {
        return IconName.Server;
    }
}
