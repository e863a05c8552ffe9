/*
 * Filters the connection tree so that, while a text filter is active, the viewer shows only name
 * matches, folders on the path to matching leaves, and children of matching folders. getElements
 * resets the shared state and recomputes which leaves match before the viewer asks for children.
 * getChildren then filters each level against that state and records what it returns in
 * visibleNodes. Either a plain text field or a search box can drive the filter, and setting one
 * replaces the other.
 */
package app.explorer.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.TreeViewer;

import eldanex.gui.AppWindow;
import app.sharing.ConnectionContext;
import t3.utils.gui.FilterField;
import t3.utils.gui.SearchBox;

public class FilteredContentProvider extends ConnectionViewerBase {

    /**
     * Maps each matching leaf to its chain from itself up to the root; this map is rebuilt on each
     * getElements call while the filter is active.
     */
    private final HashMap matchedPaths = new HashMap();
    /**
     * Matched nodes that have children, so their children show even when the children's own names
     * do not match. The set is cleared in getElements and grows as getChildren is called level by
     * level, so a parent must be filtered before its children.
     */
    private final Set<TreeNode> matchedParents = new HashSet<>();
    protected final Set visibleNodes = new HashSet();
    protected TextFilter filter;

    public FilteredContentProvider(AppWindow appWindow, TreeViewer treeViewer, ConnectionContext context) {
        super(appWindow, treeViewer, context);
    }

    public void setTextFilter(FilterField filter) {
        this.filter = new TextFilterAdapter(this, filter);
    }

    public void setPredicateFilter(SearchBox filter) {
        this.filter = new PredicateFilter(this, filter);
    }

    @Override
    public Object[] getElements(Object inputElement) {
        visibleNodes.clear();
        matchedParents.clear();
        if (filter != null && filter.isActive()) {
            collectMatches();
        }
        return super.getElements(inputElement);
    }

    /**
     * return children trees for the parent tree node
     */
    @Override
    public Object[] getChildren(Object parentElement) {
        Object[] children = super.getChildren(parentElement);
        if (filter == null || !filter.isActive()) return children;
        return filterChildren(children);
    }

    private Object[] filterChildren(Object[] children) {
        List<TreeNode> childList = Arrays.stream(children)
                .filter(TreeNode.class::isInstance)
                .map(TreeNode.class::cast)
                .toList();
        List<TreeNode> exactNameMatches = childList.stream()
                .filter(child -> StringUtils.containsIgnoreCase(child.getName(), filter.getFilterText()))
                .toList();
        matchedParents.addAll(
                exactNameMatches.stream()
                        .filter(child -> !child.getChildren().isEmpty())
                        .toList()
        );
        // Example: with filter "ord" and the tree Root > Sales > Orders, collectMatches maps
        // Orders to [Orders, Sales, Root]. getChildren(Root) keeps Sales because it lies on that
        // chain, and getChildren(Sales) then keeps Orders as a name match.
        List<TreeNode> inheritedMatches = childList.stream()
                .filter(child -> !StringUtils.containsIgnoreCase(child.getName(), filter.getFilterText()))
                .toList().stream()
                .filter(child -> isMatchedAncestor(child) || matchedParents.stream()
                        .anyMatch(parent -> Objects.equals(parent, child.getParent())))
                .toList();

        // Name matches come first in the returned order, followed by inherited matches.
        Object[] filteredChilds = ArrayUtils.addAll(exactNameMatches.toArray(), inheritedMatches.toArray());
        visibleNodes.addAll(Arrays.asList(filteredChilds));

        return filteredChilds;
    }

    private boolean isMatchedAncestor(TreeNode node) {
        boolean foundAMatch = false;
        // Each chain includes the leaf itself, so a matching leaf also counts as being on a path.
        for (TreeNode matchedNode : (Set<TreeNode>) this.matchedPaths.keySet()) {
            List road = (List) this.matchedPaths.get(matchedNode);
            foundAMatch = road.stream().anyMatch(ancestor -> Objects.equals(node, ancestor));
            if (foundAMatch) break;
        }
        return foundAMatch;
    }

    private void collectMatches() {
        Stack<TreeNode> allTrees = new Stack<>();
        allTrees.addAll(getRootNodes());
        Set<TreeNode> leafs = new HashSet<>();

        while (!allTrees.isEmpty()) {
            TreeNode currentTree = allTrees.pop();

            // Nodes without children are the leaves, and only leaves are tested here. Folders show
            // through their leaves' chains or through their own name match in filterChildren.
            if (currentTree.getChildren().isEmpty()) leafs.add(currentTree);
            else allTrees.addAll(currentTree.getChildren());
        }

        matchedPaths.clear();
        for (TreeNode leafNode : leafs) {
            if (filter.isActive() && matchesFilter(leafNode, filter.getFilterText())) {
                List pathToRoot = getAncestorChain(leafNode);
                matchedPaths.put(leafNode, pathToRoot);
            }
        }
    }

    /**
     * Only collectMatches calls this; filterChildren tests names with its own case-insensitive
     * contains check, so an override affects only leaf matching.
     */
    protected boolean matchesFilter(TreeNode treeNode, String filterText) {
        return StringUtils.containsIgnoreCase(treeNode.getName(), filterText);
    }

    /**
     * Returns the complete chain from the node to the root, including both the node and the root element.
     */
    public List getAncestorChain(TreeNode element) {
        List pathToRoot = new ArrayList();
        TreeNode currentNode = element;
        // The walk ends at the first node whose parent is null, so a root node yields a
        // one-element list.
        while (currentNode != null) {
            pathToRoot.add(currentNode);
            currentNode = currentNode.getParent();
        }
        return pathToRoot;
    }
}
