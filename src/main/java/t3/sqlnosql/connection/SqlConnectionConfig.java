package t3.sqlnosql.connection;

import app.utils.connman.ConnectionInfo;
import t3.sharing.SharedResource;

/**
 * A saved SQL connection as the resource tree handles it: the SQL manager's connection info under
 * the common connection type.
 */
public class SqlConnectionConfig extends ConnectionInfo implements SharedResource {

    private final t3.sqlnosql.info.ConnectionInfo info;

    public SqlConnectionConfig(t3.sqlnosql.info.ConnectionInfo info) {
        this.info = info;
        if (info != null) {
            setName(info.getName());
            try {
                setId(java.util.UUID.fromString(info.getId()));
            } catch (IllegalArgumentException | NullPointerException e) {
                // an id that is no UUID leaves the connection without one
            }
        }
    }

    /** The SQL manager's connection; null for a new one. */
    public t3.sqlnosql.info.ConnectionInfo getInfo() {
        return info;
    }
}
