/*
 * Represents one saved MongoDB connection as a childless leaf of the resource tree. The descriptor
 * supplies the label and the id. The connection settings come from a config given to the
 * constructor, or, when none was given, from a lookup by id in ConnectionManager on every read. A
 * node built with only a label has no id, so it cannot be selected and its detail getters return
 * empty text. Asynchronous callers go through fetchConnection; the column getters read
 * synchronously.
 */
package app.explorer.tree;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionInfo;
import app.utils.connman.ConnectionManager;
import t3.sharing.explorer.ConnectionDescriptor;
import t3.utils.gui.icons.IconName;

/**
 * A saved MongoDB connection in a tree; the connection itself is read from the connection store.
 */
public class ConnectionNode extends TreeNode {

    /**
     * Its id may be null, and that decides whether a saved connection stands behind the node.
     */
    private final ConnectionDescriptor descriptor;
    private final String label;
    /**
     * Set only by the config constructor and null otherwise, so every read then asks
     * ConnectionManager again.
     */
    private ConnectionConfig config;

    public ConnectionNode(ConnectionDescriptor descriptor, TreeNode parent) {
        super(parent);
        this.descriptor = descriptor;
        this.label = descriptor.getName();
    }

    /** A node standing for no saved connection, with the given label. */
    public ConnectionNode(String defaultDescriptor, TreeNode parent) {
        super(parent);
        // A null id makes isSelectable false and getOwnerIdString null, and it makes every detail
        // getter return empty text.
        this.descriptor = new ConnectionDescriptor(null, defaultDescriptor, null);
        this.label = defaultDescriptor;
    }

    /** A node of the given saved connection (a connection list not read from the connection store). */
    public ConnectionNode(ConnectionConfig config, TreeNode parent) {
        this(new ConnectionDescriptor(config.getId(), config.getName(), null), parent);
        this.config = config;
    }

    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public Object getData() {
        return descriptor;
    }

    public CompletableFuture loadConnectionConfig() {
        UUID id = descriptor.getId();
        // A cached config completes at once; otherwise the lookup runs on the common ForkJoin pool
        // and completes with null when there is no id.
        if (config != null) return CompletableFuture.completedFuture(config);
        return CompletableFuture.supplyAsync(() -> id == null ? null : ConnectionManager.getInstance().getConfig(id));
    }

    @SuppressWarnings("unchecked")
    public CompletableFuture<ConnectionConfig> fetchConnection() {
        return loadConnectionConfig();
    }

    public CompletableFuture<ConnectionInfo> getConnectionInfoAsync() {
        return fetchConnection().thenApply(c -> c);
    }

    private ConnectionConfig config() {
        if (config != null) return config;
        return descriptor.getId() == null ? null : ConnectionManager.getInstance().getConfig(descriptor.getId());
    }

    public String getShortcutText() {
        return "";
    }

    public String getShortcut() {
        return getShortcutText();
    }

    public String getServer() {
        ConnectionConfig c = config();
        return c == null ? "" : c.getServer();
    }

    public String getSecurity() {
        ConnectionConfig c = config();
        return c == null ? "" : c.getSecurity();
    }

    /**
     * Zero or negative times, such as a connection never made, show as empty text instead of the
     * epoch.
     */
    private static String formatTime(long millis) {
        return millis <= 0 ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(millis));
    }

    public String getLastConnected() {
        ConnectionConfig c = config();
        return c == null ? "" : formatTime(c.getLastAccessed());
    }

    /** The time of the last connection, as sortable text. */
    public String getLastConnectedMillis() {
        ConnectionConfig c = config();
        // Padded with zeros to 20 digits so that text order matches number order for non-negative
        // times: 95 becomes 00000000000000000095 and sorts before 1200 padded the same way.
        return c == null ? "" : String.format("%020d", c.getLastAccessed());
    }

    public String getLastModified() {
        ConnectionConfig c = config();
        return c == null ? "" : formatTime(c.getLastModified());
    }

    public String getLastModifiedBy() {
        return "";
    }

    public String getOwnerIdString() {
        return descriptor.getId() == null ? null : descriptor.getId().toString();
    }

    @Override
    public void reload() {
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public IconName getIcon() {
        return IconName.Server;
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
    public boolean isSelectable() {
        return descriptor.getId() != null;
    }
}
