/*
 * Stands for one named view in the tree, kept under its database node, which is also its parent;
 * the database name and the connection are read through that node, and it has no children.
 */
package t3.utils.tree;

import app.utils.connman.ConnectionHandle;

/**
 * A view (and the base of a collection node).
 */
public class ViewNode extends TreeNode {

    private final DatabaseNode database;
    private final String name;

    public ViewNode(DatabaseNode database, String name) {
        this.database = database;
        this.name = name;
    }

    public DatabaseNode getDatabase() {
        return database;
    }

    public String getDatabaseName() {
        return database.getName();
    }

    public ConnectionHandle getConnection() {
        return database.getConnection();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TreeNode getParent() {
        return database;
    }
}
