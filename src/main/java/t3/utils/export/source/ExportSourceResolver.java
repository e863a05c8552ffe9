package t3.utils.export.source;

import t3.utils.tree.IndexNode;
import t3.utils.tree.TreeNode;
import t3.utils.tree.ViewNode;

/**
 * Which connection tree nodes can be exported: collections and views, except system collections.
 * The tree of this program holds no placeholder, function, user or role nodes.
 */
public final class ExportSourceResolver {

    private ExportSourceResolver() {
    }

    /** The source for the node, or null when it cannot be exported. */
    public static ExportSource fromNode(TreeNode node) {
        if (!(node instanceof ViewNode) || isSystemCollection(node)) {
            return null;
        }
        ViewNode collection = (ViewNode) node;
        return new ExportSourceCollection(collection.getConnection().getId(), collection.getDatabaseName(),
                collection.getName());
    }

    public static boolean isIndex(TreeNode node) {
        return node instanceof IndexNode;
    }

    public static boolean isPlaceholder(TreeNode node) {
        return false;
    }

    public static boolean isFunction(TreeNode node) {
        return false;
    }

    public static boolean isUser(TreeNode node) {
        return false;
    }

    public static boolean isRole(TreeNode node) {
        return false;
    }

    public static boolean isSystemCollection(TreeNode node) {
        return node instanceof ViewNode && node.getName().startsWith("system.");
    }
}
