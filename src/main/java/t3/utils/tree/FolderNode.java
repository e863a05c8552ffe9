/*
 * Groups arbitrary nodes under a fixed name; callers fill it by adding to the live list that
 * getChildren returns, and hasChildren reflects its current size.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A named folder grouping other nodes.
 */
public class FolderNode extends TreeNode {

    private final String name;
    private final List<TreeNode> children = new ArrayList<>();

    public FolderNode(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<TreeNode> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
