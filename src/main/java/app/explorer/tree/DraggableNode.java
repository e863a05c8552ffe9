package app.explorer.tree;

/**
 * A node that can be dragged onto other kinds of nodes.
 */
public interface DraggableNode {
    boolean canDropOn(TreeNode target);
}
