package app.explorer.tree;

import app.sharing.ConnectionContext;

/**
 * A heading node, shown in bold.
 */
public abstract class TitleNode extends GroupNode {
    protected TitleNode(String label, ConnectionContext repository) {
        super(label, repository);
    }
}
