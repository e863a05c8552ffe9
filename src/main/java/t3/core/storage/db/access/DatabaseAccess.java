package t3.core.storage.db.access;

import app.utils.connman.ConnectionHandle;

/**
 * One database of a connection, as the metadata store addresses it.
 */
public class DatabaseAccess {

    private final ConnectionHandle connection;
    private final String databaseName;

    public DatabaseAccess(ConnectionHandle connection, String databaseName) {
        this.connection = connection;
        this.databaseName = databaseName;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /** "config id/database": the key the metadata of this database is filed under. */
    public String getKey() {
        return connection.getConfig().getId() + "/" + databaseName;
    }
}
