/*
 * Loads a collection's index list from the server on first use and caches it until refresh. A list
 * can instead be handed in ready-made through setIndexes. The indexes are the node's tree
 * children.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * A collection; its children are its indexes.
 */
public class CollectionNode extends ViewNode {

    private final boolean timeSeries;
    private List<IndexNode> indexes;

    public CollectionNode(DatabaseNode database, String name, boolean timeSeries) {
        super(database, name);
        this.timeSeries = timeSeries;
    }

    public boolean isTimeSeries() {
        return timeSeries;
    }

    public synchronized List<IndexNode> getIndexes() {
        if (indexes == null) {
            indexes = new ArrayList<>();
            try {
                // Entries without a name are skipped; hidden defaults to false, and clustered is
                // true whenever the key is present at all.
                for (Document index : getConnection().getDatabase(getDatabaseName()).getCollection(getName()).listIndexes()) {
                    if (index.containsKey("name")) {
                        indexes.add(new IndexNode(this, new IndexInfo(index.getString("name"),
                                index.getBoolean("hidden", false), index.containsKey("clustered"))));
                    }
                }
            } catch (RuntimeException e) {
                // Whatever was read before the failure stays cached, possibly empty, until
                // refresh.
                Logger.warn(e, "Cannot list the indexes of " + getName());
            }
        }
        return indexes;
    }

    /**
     * Used by DatabaseNode.addCollection so a new collection shows its known indexes without
     * asking the server.
     */
    synchronized void setIndexes(List<IndexInfo> infos) {
        indexes = new ArrayList<>();
        infos.forEach(info -> indexes.add(new IndexNode(this, info)));
    }

    /** Reads the indexes again on next use. */
    public synchronized void refresh() {
        indexes = null;
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        return getIndexes();
    }

    /**
     * True without loading, so the tree can offer expansion before the server is asked.
     */
    @Override
    public boolean hasChildren() {
        return true;
    }
}
