/*
 * Base of every node in the explorer tree. It holds the parent link and answers the questions
 * common to all nodes: whether it is a root, its top ancestor, its nearest group, and whether it
 * sits under a masking configuration. Subclasses supply the name, icon, children and reload
 * behaviour. Subclasses that implement Visitable take part in command dispatch through accept.
 */
package app.explorer.tree;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Objects;

import t3.git.MaskingConfiguration;
import t3.utils.gui.icons.IconName;

public abstract class TreeNode {

    private TreeNode parent;

    protected TreeNode(TreeNode parent) {
        this.parent = parent;
    }

    public TreeNode getParent() {
        return parent;
    }

    protected void setParent(TreeNode newParent, TreeNode defaultParent) {
        // A null new parent falls back to the given default.
        this.parent = newParent == null ? defaultParent : newParent;
    }

    public abstract void reload();

    public abstract String getName();

    public abstract IconName getIcon();

    public abstract boolean isEditable();

    public abstract Collection getChildren();

    public abstract boolean isFolder();

    public boolean isSelectable() {
        return true;
    }

    public boolean isDisabled() {
        return false;
    }

    boolean sameAs(TreeNode other) {
        boolean sameIcon = Objects.equals(this.getIcon(), other.getIcon());
        // Names are compared after null becomes empty and whitespace is trimmed, ignoring case. So
        // " Orders" and "orders" with the same icon count as the same node.
        boolean sameName = Strings.nullToEmpty(this.getName()).trim().equalsIgnoreCase(Strings.nullToEmpty(other.getName()).trim());
        return sameIcon && sameName;
    }

    public boolean isRootNode() {
        // Only a parentless top node is a root, unless a subclass overrides this.
        return this.getParent() == null;
    }

    public boolean isInRepository() {
        return this.getOwningFolder() instanceof MaskingConfiguration;
    }

    public TreeNode getTopAncestor() {
        final TreeNode parent = getParent();
        if (parent == null) return this;
        return parent.getTopAncestor();
    }

    GroupNode getOwningFolder() {
        // A group node is its own owning folder. Otherwise the nearest group ancestor is returned,
        // or null if there is none.
        TreeNode owningFolder = this instanceof GroupNode ? this : getParent();
        if (owningFolder instanceof GroupNode) return (GroupNode) owningFolder;
        if (owningFolder == null) return null;
        return owningFolder.getOwningFolder();
    }

    public void accept(CommandRegistry commandRegistry) {
        // Nodes that do not implement Visitable ignore the registry.
        if (this instanceof Visitable) {
            ((Visitable) this).applyTo(commandRegistry);
        }
    }
}
