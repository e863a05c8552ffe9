package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionHandle;

/**
 * Top-level node of an open connection; its children are the server's databases.
 */
public class ConnectionNode extends TreeNode {

    private final ConnectionHandle connection;
    private List<DatabaseNode> databases;

    protected ConnectionNode(ConnectionHandle connection) {
        this.connection = connection;
    }

    public static ConnectionNode of(ConnectionHandle connection) {
        return new ConnectionNode(connection);
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    @Override
    public String getName() {
        return connection.getDisplayName();
    }

    public synchronized List<DatabaseNode> getDatabaseNodes() {
        if (databases == null) {
            databases = new ArrayList<>();
            try {
                for (String name : connection.getDatabaseNames()) {
                    databases.add(new DatabaseNode(this, name));
                }
            } catch (RuntimeException e) {
                Logger.warn(e, "Cannot list the databases of " + getName());
            }
        }
        return databases;
    }

    /** Adds a database that has no collection yet (the server lists it only once it has one). */
    public synchronized DatabaseNode addDatabase(String name) {
        DatabaseNode db = findDatabase(name);
        if (db == null) {
            db = new DatabaseNode(this, name);
            databases.add(db);
            databases.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return db;
    }

    /** Reads the database list again on next use. */
    public synchronized void refresh() {
        databases = null;
    }

    /** The folder grouping nodes below the connection; this tree has none. */
    public FolderNode getFolderNode() {
        return null;
    }

    public synchronized DatabaseNode findDatabase(String name) {
        for (DatabaseNode db : getDatabaseNodes()) {
            if (db.getName().equals(name)) {
                return db;
            }
        }
        return null;
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        return getDatabaseNodes();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }
}
