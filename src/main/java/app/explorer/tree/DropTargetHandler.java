/*
 * Handles drops of selected query-tree nodes onto the tree. validateDrop and drop both go through
 * canDrop, which rejects an empty selection, a drop of a node into itself or below itself, and a
 * target with no folder record; targetFolder finds that record. drop then collects same-named
 * records to replace and records that leave their root, asks once for confirmation, deletes the
 * replaced records and hands the transfer to DragDropHandler. In this file ResourceNode is the
 * imported app.sharing record type, not the tree node of the same name.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

import app.sharing.ResourceNode;
import app.utils.connman.ConflictResolver;
import t3.eldanex.gui.dnd.TransferContext;
import t3.eldanex.gui.folder.License;
import t3.sharing.ResourceEntry;

/**
 * Drops saved queries and folders onto a folder: moves them there, or copies them with Ctrl.
 * Records of the same name in the target are replaced after a confirmation; a move between the
 * local queries and a shared folder is confirmed too.
 */
class DropTargetHandler extends ViewerDropAdapter {
    private final DragDropHandler handler;

    DropTargetHandler(DragDropHandler handler, TreeViewer viewer, DragDropHandler owner) {
        super(viewer);
        this.handler = handler;
    }

    private List<QueryFolderNode> dragged() {
        List<QueryFolderNode> list = new ArrayList<>();
        for (Object o : ((IStructuredSelection) handler.treeViewer.getSelection()).toList()) {
            if (o instanceof QueryFolderNode) list.add((QueryFolderNode) o);
        }
        return list;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        // A copy is always allowed; a move needs every dragged node to be selectable, which
        // excludes queries in a view-only folder.
        return target instanceof TreeNode && canDrop(dragged(), (TreeNode) target)
                && (operation == DND.DROP_COPY || dragged().stream().allMatch(QueryFolderNode::isSelectable));
    }

    static boolean canDrop(List<QueryFolderNode> nodes, TreeNode target) {
        if (nodes.isEmpty()) return false;
        for (QueryFolderNode node : nodes) {
            if (!TreeOperations.canDrop(node, target, node.getOwnerIdString())) return false;
            // Walking up from the target refuses a drop of a folder into itself or into one of its
            // descendants.
            for (TreeNode t = target; t != null; t = t.getParent()) {
                if (t == node) return false;
            }
        }
        return targetFolder(target) != null;
    }

    /** The folder record a drop on the node goes into. */
    static ResourceNode targetFolder(TreeNode target) {
        if (target instanceof QueryFolderNode) {
            QueryFolderNode q = (QueryFolderNode) target;
            if (q.isFolder()) return q.getRecord();
            // A query target means a drop next to it: into its parent folder's record, or, when it
            // sits directly under a group, into that group's folder through the recursive call.
            return target.getParent() instanceof QueryFolderNode ? ((QueryFolderNode) target.getParent()).getRecord()
                    : targetFolder(target.getParent());
        }
        if (target instanceof QueryNode) return ((QueryNode) target).getRecord();
        return target instanceof GroupNode ? DragDropHandler.resolveDataNode((GroupNode) target) : null;
    }

    @Override
    public boolean performDrop(Object data) {
        boolean isCopy = getCurrentOperation() == DND.DROP_COPY;
        return drop(handler, dragged(), (TreeNode) getCurrentTarget(), isCopy);
    }

    static boolean drop(DragDropHandler handler, List<QueryFolderNode> nodes, TreeNode target, boolean isCopy) {
        // a view-only shared folder keeps its queries: they are copied out, not moved
        if (!canDrop(nodes, target) || !isCopy && !nodes.stream().allMatch(QueryFolderNode::isSelectable)) return false;
        ResourceNode folder = targetFolder(target);
        List<ResourceNode> records = nodes.stream().map(QueryFolderNode::getRecord).toList();
        // A target child is replaced when a dragged record of the same kind has its name, ignoring
        // case. Dragging the query Orders into a folder that holds the query orders replaces that
        // query, while a folder named orders stays. The dragged records themselves are never
        // listed.
        List<ResourceNode> replaced = License.getChildren(folder).stream()
                .filter(r -> !records.contains(r) && records.stream().anyMatch(d -> d.getName().equalsIgnoreCase(r.getName())
                        && d.isFolder() == r.isFolder()))
                .toList();
        // Copies leave the originals in place, so only moves into another root need confirming.
        List<ResourceNode> moved = isCopy ? List.of() : records.stream()
                .filter(r -> !sameRoot(r, folder)).toList();
        // Declining stops before anything is deleted or transferred.
        if (!TreeOperations.confirmReplaceAndMove(new ConflictResolver(), replaced, moved)) return false;
        replaced.forEach(License::delete);
        List<ResourceEntry> entries = records.stream().map(ResourceEntry::new).toList();
        handler.syncSelection(new TransferContext(entries, folder, isCopy), isCopy, new ArrayList<>(records));
        return TreeOperations.logGitChanges(handler, true, target, isCopy);
    }

    /** The top folder (local queries or a shared folder) a record or folder sits in. */
    private static Object rootOf(ResourceNode record) {
        // Follows the pendingId links while each one names a stored record. It returns the first
        // link that names no stored record, or null when the chain ends at a record without a
        // link.
        ResourceNode r = record;
        while (r.getPendingId() != null && License.getRecord(r.getPendingId()) != null) r = License.getRecord(r.getPendingId());
        return r == record && record.getPendingId() == null ? null : r.getPendingId();
    }

    private static boolean sameRoot(ResourceNode record, ResourceNode folder) {
        Object a = rootOf(record);
        // On the target side, an empty owner id counts as null, an owner id naming no stored
        // record is taken as is, and otherwise the folder's own chain decides. Two nulls compare
        // equal.
        Object b = License.isEmptyId(folder.getOwnerId()) ? null
                : License.getRecord(folder.getOwnerId()) == null ? folder.getOwnerId() : rootOf(folder);
        return java.util.Objects.equals(a, b);
    }
}
