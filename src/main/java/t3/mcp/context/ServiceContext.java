package t3.mcp.context;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;

/**
 * What the MCP tools see of the program: the saved connections, the open ones, and a way to open
 * one. The program hands in its own lookup and connect functions; without them the context keeps
 * the connections it opened itself.
 */
public class ServiceContext {

    private final Map<UUID, ConnectionHandle> ownConnections = new ConcurrentHashMap<>();
    private final Function<UUID, ConnectionHandle> openConnections;
    private final Function<UUID, ConnectionHandle> connector;

    public ServiceContext() {
        this.openConnections = ownConnections::get;
        this.connector = this::connectOwn;
    }

    public ServiceContext(Function<UUID, ConnectionHandle> openConnections, Function<UUID, ConnectionHandle> connector) {
        this.openConnections = openConnections;
        this.connector = connector;
    }

    public Collection<ConnectionConfig> getConnectionConfigs() {
        return ConnectionManager.getInstance().getConnectionConfigs();
    }

    public ConnectionConfig getConfig(UUID id) {
        return ConnectionManager.getInstance().getConfig(id);
    }

    /** The open connection for the saved connection id, or null. */
    public ConnectionHandle findOpenConnection(UUID id) {
        final ConnectionHandle handle = openConnections.apply(id);
        return handle != null && handle.isConnected() ? handle : null;
    }

    /** Opens the saved connection; null when it could not be opened. */
    public ConnectionHandle connect(UUID id) {
        return connector.apply(id);
    }

    /**
     * Parses the id and returns its open connection; throws with a message the client can act on.
     */
    public ConnectionHandle requireConnection(String connectionId) {
        final UUID id = parseId(connectionId);
        if (getConfig(id) == null) {
            throw new IllegalArgumentException("Unknown connectionId: " + connectionId + ". Use list_connections to get a valid connectionId.");
        }
        final ConnectionHandle handle = findOpenConnection(id);
        if (handle == null) {
            throw new IllegalStateException("Connection " + connectionId + " is not open. Use the connect tool first.");
        }
        return handle;
    }

    public static UUID parseId(String connectionId) {
        if (connectionId == null || connectionId.isBlank()) {
            throw new IllegalArgumentException("connectionId is required");
        }
        try {
            return UUID.fromString(connectionId.trim());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid connectionId: " + connectionId);
        }
    }

    private ConnectionHandle connectOwn(UUID id) {
        final ConnectionConfig config = getConfig(id);
        if (config == null) {
            return null;
        }
        try {
            final ConnectionHandle handle = ConnectionManager.getInstance().connect(config);
            ownConnections.put(id, handle);
            return handle;
        } catch (Exception e) {
            throw new IllegalStateException("Unable to connect to " + config.getName() + ": " + e.getMessage(), e);
        }
    }
}
