/*
 * Top-level group for local resources that reports itself as a root and loads its children as soon
 * as it is built.
 */
package app.explorer.tree;

import app.sharing.ConnectionContext;
import t3.utils.gui.icons.IconName;

public class LocalResourcesNode extends GroupNode implements Visitable {

    private static final String LOCAL_LABEL = "Local resources";

    public LocalResourcesNode(ConnectionContext repository) {
        super(LOCAL_LABEL, repository);
        reload();
    }

    @Override
    public boolean isRootNode() {
        return true;
    }

    @Override
    public IconName getIcon() {
        return IconName.LocalFolder;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        // Double dispatch: the registry picks its handler for this node type.
        commandRegistry.handle(this);
    }
}
