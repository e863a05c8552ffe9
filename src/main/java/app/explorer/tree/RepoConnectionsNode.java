package app.explorer.tree;

import app.sharing.ConnectionContext;

/**
 * A group listing the connections of a repository (local store, shared folder or git repository).
 */
public abstract class RepoConnectionsNode extends GroupNode implements Visitable {

    protected RepoConnectionsNode(String label, ConnectionContext repository, TreeNode parent) {
        super(label, repository, parent);
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}
