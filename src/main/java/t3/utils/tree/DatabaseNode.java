/*
 * Lazily lists a database's collections and views through the connection, keeping them sorted by
 * name and cached until refresh. Callers can look nodes up by name or add a node for a collection
 * created elsewhere. Every lookup goes through getCollections, so it may trigger the first
 * listing.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionHandle;

/**
 * A database; its children are its collections and views.
 */
public class DatabaseNode extends TreeNode {

    private final ConnectionNode connectionNode;
    private final String name;
    private List<ViewNode> collections;

    public DatabaseNode(ConnectionNode connectionNode, String name) {
        this.connectionNode = connectionNode;
        this.name = name;
    }

    public ConnectionNode getConnectionNode() {
        return connectionNode;
    }

    public ConnectionHandle getConnection() {
        return connectionNode == null ? null : connectionNode.getConnection();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TreeNode getParent() {
        return connectionNode;
    }

    /** Collections and views, sorted by name. */
    public synchronized List<ViewNode> getCollections() {
        if (collections == null) {
            collections = new ArrayList<>();
            try {
                for (Document info : getConnection().getDatabase(name).listCollections()) {
                    final String collName = info.getString("name");
                    // The listing's type field decides the node: "view" gives a ViewNode,
                    // "timeseries" gives a time-series CollectionNode, and anything else,
                    // including no type, gives a plain CollectionNode.
                    if ("view".equals(info.getString("type"))) {
                        collections.add(new ViewNode(this, collName));
                    } else {
                        collections.add(new CollectionNode(this, collName, "timeseries".equals(info.getString("type"))));
                    }
                }
            } catch (RuntimeException e) {
                // A failed listing leaves the entries read so far cached until refresh.
                Logger.warn(e, "Cannot list the collections of " + name);
            }
            // String.compareTo is case-sensitive, so "Orders" sorts before "archive".
            collections.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return collections;
    }

    /** Reads the collections again on next use. */
    public synchronized void refresh() {
        collections = null;
    }

    /**
     * Views count too, so this can be true where findCollection returns null.
     */
    public boolean hasCollection(String collName) {
        return findView(collName) != null;
    }

    /**
     * A linear scan. getCollections may load the list first; the lock is reentrant, since both
     * methods synchronize on this node.
     */
    private synchronized ViewNode findView(String collName) {
        for (ViewNode v : getCollections()) {
            if (v.getName().equals(collName)) {
                return v;
            }
        }
        return null;
    }

    public CollectionNode findCollection(String collName) {
        final ViewNode v = findView(collName);
        return v instanceof CollectionNode ? (CollectionNode) v : null;
    }

    /** Adds a node for a newly created collection with the given indexes. */
    public synchronized CollectionNode addCollection(String collName, boolean timeSeries, List<IndexInfo> indexes) {
        final CollectionNode node = new CollectionNode(this, collName, timeSeries);
        if (indexes != null) {
            node.setIndexes(indexes);
        }
        // The node joins the list only when the list is already loaded and holds no entry of that
        // name. Otherwise the tree shows the next listing or the existing entry, and the returned
        // node stays outside it.
        if (collections != null && findView(collName) == null) {
            collections.add(node);
            collections.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return node;
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        return getCollections();
    }

    @Override
    public boolean hasChildren() {
        return true;
    }
}
