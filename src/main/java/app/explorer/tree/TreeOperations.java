/*
 * Static helpers for drag and drop. They ask the user to confirm replacements and moves, decide
 * whether a drop is allowed, and log usage when items enter or leave a masking configuration.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.List;

import eldanex.gui.AppWindow;
import t3.git.MaskingConfiguration;
import app.utils.connman.ConflictResolver;

public class TreeOperations {

    static boolean confirmReplaceAndMove(ConflictResolver conflictResolver, List replaceList, List moveList) {
        // The move dialog appears only if the replace dialog is confirmed, and each dialog gets
        // its own copy of its list.
        return conflictResolver.confirm(new ArrayList(replaceList), AppWindow.getShell(), "Replacing") &&
                conflictResolver.confirm(new ArrayList(moveList), AppWindow.getShell(), "Moving");
    }

    public static boolean canDrop(TreeNode draggedElement, TreeNode dropTargetElement, String structuredSelection) {
        if (structuredSelection == null || dropTargetElement.getTopAncestor() instanceof ReadOnlyRootNode) {
            return false;
        }

        // A dragged node of the same concrete class as the target can always drop. Otherwise it
        // must be a DraggableNode that accepts the target.
        return draggedElement.getClass().equals(dropTargetElement.getClass()) ||
                (draggedElement instanceof DraggableNode && ((DraggableNode) draggedElement).canDropOn(dropTargetElement));
    }

    static boolean logGitChanges(DragDropHandler dragDropHandler, boolean result, Object draggedFolderRecords, boolean isCopy) {
        // A false result returns at once and logs nothing.
        if (!result) return result;
        GroupNode targetFolder = draggedFolderRecords instanceof TreeNode ? ((TreeNode) draggedFolderRecords).getOwningFolder() : null;
        // True when any selected node sits under a masking configuration other than the target's
        // owning folder.
        boolean fromDifferentOwner = dragDropHandler.treeViewer.getStructuredSelection().toList().stream().anyMatch(selectedItem -> {
            if (!(selectedItem instanceof TreeNode)) return false;
            TreeNode treeNode = (TreeNode) selectedItem;
            return treeNode.getTopAncestor() instanceof MaskingConfiguration && !treeNode.getTopAncestor().equals(targetFolder);
        });
        if (targetFolder instanceof MaskingConfiguration) {
            t3.utils.usage.ToolUsageLogger.INSTANCE.logGitAddItemToRepo();
        }
        if (!isCopy && fromDifferentOwner) {
            t3.utils.usage.ToolUsageLogger.INSTANCE.logGitRemoveItemFromRepo();
        }
        return result;
    }
}
