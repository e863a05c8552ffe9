/*
 * Holds the tree viewer that drag and drop works on, and builds the drag source and drop target
 * listeners, passing itself so they can reach its helpers. It also maps group nodes to their
 * folder records and, for moves, deletes the source folders' records before handing the moved
 * nodes to the transfer.
 */
package app.explorer.tree;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetListener;

import t3.eldanex.gui.dnd.TransferContext;
import t3.eldanex.gui.folder.FolderRecord;
import t3.eldanex.gui.folder.License;
import t3.sharing.ResourceEntry;

/**
 * Drag and drop support for the resource tree.
 */
public class DragDropHandler {

    final static String SEPARATOR = "_";
    final static boolean ENABLED = false;
    /**
     * Three random lowercase letters, 'a' through 'z' inclusive, chosen once for each handler
     * instance.
     */
    final String prefix = new Random().ints('a', 'z' + 1).limit(3)
            .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
            .toString();
    final TreeViewer treeViewer;

    public DragDropHandler(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
    }

    /**
     * Returns the folder record backing the given group, if any.
     */
    static FolderRecord resolveDataNode(GroupNode groupNode) {
        // Stays null for any group that is neither the local resources node nor a resource node.
        FolderRecord folderData = null;
        if (groupNode instanceof LocalResourcesNode) {
            folderData = License.getLocalFolder();
        } else if (groupNode instanceof ResourceNode) {
            folderData = License.getFolder(((ResourceNode) groupNode).getFolderKey());
        }

        return folderData;
    }

    String queryOwnerId(TreeNode treeNode) {
        if (treeNode instanceof QueryNode) {
            return ((QueryNode) treeNode).getOwnerIdString();
        }

        // Any node other than a query node has no owner id.
        return null;
    }

    public DragSourceListener createDragSource() {
        return new DragSourceHandler(this);
    }

    public DropTargetListener createDropTarget() {
        return new DropTargetHandler(this, treeViewer, this);
    }

    /**
     * Removes moved entries from their source folders and passes the nodes to the transfer.
     */
    void syncSelection(TransferContext transfer, boolean isCopy, List nodes) {
        if (!isCopy) {
            // With a null transfer the deque stays empty, so deleteRecords still runs but receives
            // an empty list.
            Deque<ResourceEntry> deletedFolders = new LinkedList<>();
            if (transfer != null) deletedFolders.addAll(transfer.getSourceEntries());
            List removedRecords = deletedFolders.stream()
                    .map(ResourceEntry::getFolder)
                    .toList();

            // remove all records
            License.deleteRecords(removedRecords);
        }

        // Copies skip the deletion above and only apply the nodes.
        if (transfer != null) {
            transfer.applyNodes(nodes);
        }
    }

}
