/*
 * Presents one index as a leaf under its collection node: the name and hidden flag come from the
 * IndexInfo, and the connection is reached through the collection.
 */
package t3.utils.tree;

import app.utils.connman.ConnectionHandle;

/**
 * An index of a collection.
 */
public class IndexNode extends TreeNode {

    private final CollectionNode collection;
    private final IndexInfo info;

    public IndexNode(CollectionNode collection, IndexInfo info) {
        this.collection = collection;
        this.info = info;
    }

    public String getIndexName() {
        return info.getName();
    }

    public boolean isHidden() {
        return info.isHidden();
    }

    public CollectionNode getCollectionNode() {
        return collection;
    }

    public ConnectionHandle getConnection() {
        return collection.getConnection();
    }

    /**
     * Same value as getIndexName; the node's parent is the owning collection.
     */
    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public TreeNode getParent() {
        return collection;
    }
}
