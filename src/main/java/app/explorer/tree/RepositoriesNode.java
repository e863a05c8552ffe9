package app.explorer.tree;

import app.sharing.ConnectionContext;

/**
 * The root of the git repositories; this program has no git repositories, so no instance is made.
 */
public abstract class RepositoriesNode extends GroupNode {
    protected RepositoriesNode(String label, ConnectionContext repository) {
        super(label, repository);
    }
}
