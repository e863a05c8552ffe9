/*
 * Connection node shown under the connections folder. It never yields a null connection config and
 * displays the first key combination bound to its connection, if there is one.
 */
package app.explorer.tree;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import t3.sharing.explorer.ConnectionDescriptor;
import app.utils.connman.ConnectionConfig;
import t3.utils.keybind.MainMenuAction;

public class ShortcutItemNode extends ConnectionNode implements Visitable {

    public ShortcutItemNode(ConnectionDescriptor descriptor, TreeNode parent) {
        super(descriptor, parent);
    }

    public ShortcutItemNode(String defaultDescriptor, TreeNode parent) {
        super(defaultDescriptor, parent);
    }

    @Override
    public CompletableFuture loadConnectionConfig() {
        // A null config from the parent load becomes a fresh default ConnectionConfig, so callers
        // need no null check.
        return super.loadConnectionConfig().thenApply(config -> Objects.requireNonNullElseGet((ConnectionConfig) config, ConnectionConfig::new));
    }

    @Override
    public String getShortcutText() {
        final MainMenuAction action = ConnectionConfig.findShortcutAction(getOwnerIdString());
        // When no action is bound, the label is an empty string.
        return action == null ? "" : action.formatFirstKeyCombination();
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}
