package t3.utils.connman.session;

import app.utils.connman.ConnectionHandle;

/**
 * An open connection used by one run of a job.
 */
public class ConnectionSession {

    private final ConnectionHandle handle;

    ConnectionSession(ConnectionHandle handle) {
        this.handle = handle;
    }

    public ConnectionHandle handle() {
        return handle;
    }
}
