package app.utils.connman;

/**
 * A saved MongoDB connection, as the connection manager stores and opens it.
 */
public class ConnectionConfig extends ConnectionInfo implements t3.sharing.SharedResource {

    public ConnectionConfig() {
    }

    public ConnectionConfig copy() {
        final ConnectionConfig c = new ConnectionConfig();
        c.setId(getId());
        c.setName(getName());
        c.setHost(getHost());
        c.setPort(getPort());
        c.setUsername(getUsername());
        c.setPassword(getPassword());
        c.setAuthDatabase(getAuthDatabase());
        c.setLastAccessed(getLastAccessed());
        c.setLastModified(getLastModified());
        c.setSshSettings(getSshSettings());
        c.setSslEnabled(isSslEnabled());
        return c;
    }

    /** The quick-connect action of the saved connection; none is assigned to saved connections here. */
    public static t3.utils.keybind.MainMenuAction findShortcutAction(String ownerId) {
        return null;
    }
}
