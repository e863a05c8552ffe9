package t3.utils.tree;

import java.util.Collections;
import java.util.List;

/**
 * A node of the connection tree. toString() is the label (and the path segment used to restore
 * expanded nodes).
 */
public abstract class TreeNode {

    public abstract String getName();

    public TreeNode getParent() {
        return null;
    }

    /** The child nodes, loaded from the server on first use. */
    public List<? extends TreeNode> getChildren() {
        return Collections.emptyList();
    }

    public boolean hasChildren() {
        return false;
    }

    /** The object this node stands for. */
    public Object value() {
        return this;
    }

    @Override
    public String toString() {
        return getName();
    }
}
