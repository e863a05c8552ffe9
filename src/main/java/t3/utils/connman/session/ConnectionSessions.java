package t3.utils.connman.session;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;

/**
 * Opens sessions on saved connections.
 */
public final class ConnectionSessions {

    private ConnectionSessions() {
    }

    public static ConnectionSession create(ConnectionConfig config) throws Exception {
        return new ConnectionSession(ConnectionManager.getInstance().connect(config));
    }

    /** A session on a connection that is already open. */
    public static ConnectionSession of(ConnectionHandle handle) {
        return new ConnectionSession(handle);
    }
}
