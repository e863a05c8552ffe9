/*
 * Wraps one stored record, a folder or a saved query, as a node of the query tree. The constructor
 * builds the children at once and each child does the same, so creating a folder node loads its
 * whole subtree from License. Records of a view-only shared folder are unselectable, which blocks
 * moving them.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.sharing.FolderState;
import app.sharing.ResourceNode;
import t3.eldanex.gui.folder.License;
import t3.utils.gui.icons.IconName;

/**
 * A stored folder or saved query of the query tree.
 */
public class QueryFolderNode extends TreeNode implements Visitable, DraggableNode {

    private final ResourceNode record;
    private List children = List.of();

    public QueryFolderNode(ResourceNode record, TreeNode parent) {
        super(parent);
        this.record = record;
        reload();
    }

    /** Nodes for the records directly in a folder record, folders first, then by name. */
    static List childrenOf(ResourceNode folder, TreeNode parent) {
        // Folders sort first because false orders before true, then names sort ignoring case:
        // folder b, query A and folder a come out as a, b, A. A null name sorts as the text null.
        return License.getChildren(folder).stream()
                .sorted(Comparator.comparing((ResourceNode r) -> !r.isFolder()).thenComparing(r -> String.valueOf(r.getName()).toLowerCase()))
                .map(r -> new QueryFolderNode(r, parent))
                .toList();
    }

    public ResourceNode getRecord() {
        return record;
    }

    public String getLabel() {
        return record.getName();
    }

    public FolderState getFolderState() {
        return record.getFolder();
    }

    public CompletableFuture<ResourceNode> fetchQuery() {
        return CompletableFuture.completedFuture(record);
    }

    public String getOwnerIdString() {
        return record.getOwnerIdString();
    }

    @Override
    public boolean canDropOn(TreeNode target) {
        // The tree ResourceNode is written out in full because the imported
        // app.sharing.ResourceNode has the same simple name.
        return target instanceof QueryNode || target instanceof LocalResourcesNode || target instanceof app.explorer.tree.ResourceNode;
    }

    @Override
    public void reload() {
        // A query record always has no children.
        children = record.isFolder() ? childrenOf(record, this) : List.of();
    }

    @Override
    public String getName() {
        return record.getName();
    }

    @Override
    public IconName getIcon() {
        return record.getIcon();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /** Queries and folders of a view-only shared folder are not renamed, edited, deleted or moved. */
    @Override
    public boolean isSelectable() {
        // Decided by the top ancestor, so it holds at every depth inside the folder.
        return !(getTopAncestor() instanceof ReadOnlyRootNode);
    }

    @Override
    public Collection getChildren() {
        return children;
    }

    @Override
    public boolean isFolder() {
        return record.isFolder();
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}
