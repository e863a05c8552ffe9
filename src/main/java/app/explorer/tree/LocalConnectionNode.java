/*
 * Represents one saved SQL connection as a leaf of the tree. Its config is fixed when the node is
 * built, so reload does nothing and fetchConnection completes at once with that config.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import t3.sqlnosql.connection.SqlConnectionConfig;
import t3.utils.gui.icons.IconName;

/**
 * A saved SQL connection in a tree.
 */
public class LocalConnectionNode extends TreeNode implements Visitable {

    private final SqlConnectionConfig config;

    public LocalConnectionNode(SqlConnectionConfig config, TreeNode parent) {
        super(parent);
        this.config = config;
    }

    public CompletableFuture<SqlConnectionConfig> fetchConnection() {
        return CompletableFuture.completedFuture(config);
    }

    public String getOwnerIdString() {
        // A config without an id gives null.
        return config.getId() == null ? null : config.getId().toString();
    }

    @Override
    public void reload() {
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public IconName getIcon() {
        return IconName.SQL;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public Collection getChildren() {
        return List.of();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        // Calls the handle overload for this type; PanelCommandContext overrides none for it, so a
        // double click does nothing.
        commandRegistry.handle(this);
    }
}
