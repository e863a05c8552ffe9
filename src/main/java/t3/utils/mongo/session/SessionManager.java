/*
 * Holds the preferences, the connection manager and a supplier of the parent shell given at
 * construction. Only the connection manager is handed out, through getConnections. The shell is
 * kept as a supplier, so building the manager does not fetch it.
 */
package t3.utils.mongo.session;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionManager;
import t3.utils.prefs.AppPreferences;

/**
 * The query sessions of the open connections: their preferences, connections and parent shell.
 */
public class SessionManager {

    private final AppPreferences preferences;
    private final ConnectionManager connections;
    private final Supplier<Shell> shell;

    public SessionManager(AppPreferences preferences, ConnectionManager connections, Supplier<Shell> shell) {
        this.preferences = preferences;
        this.connections = connections;
        this.shell = shell;
    }

    public ConnectionManager getConnections() {
        return connections;
    }
}
