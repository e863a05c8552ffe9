/*
 * Orders the rows of the connection tree. Folders always come before other rows, whatever the
 * direction. Other rows are compared, ignoring case, by a text key taken from the column in
 * sortColumn, and the result is flipped when sortDirection is SWT.DOWN. SortSelectionListener sets
 * both fields when a header is clicked, and reset goes back to name, ascending.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import app.explorer.tree.ConnectionNode;
import app.explorer.tree.TreeNode;

/** Sorts the connection rows by the chosen column and direction; folders come first. */
class ConnectionTreeComparator extends ViewerComparator {
    SortColumn sortColumn = SortColumn.NAME;
    int sortDirection = SWT.UP;

    void reset() {
        sortColumn = SortColumn.NAME;
        sortDirection = SWT.UP;
    }

    int getSortDirection() {
        return sortDirection;
    }

    /**
     * Rows that are not connections are keyed by their name, or by their string form if they are
     * not tree nodes, whatever the sort column.
     */
    private String key(Object element) {
        if (!(element instanceof ConnectionNode)) {
            return element instanceof TreeNode ? ((TreeNode) element).getName() : String.valueOf(element);
        }
        ConnectionNode node = (ConnectionNode) element;
        return switch (sortColumn) {
            case NAME -> node.getName();
            case SERVER -> node.getServer();
            case SECURITY -> node.getSecurity();
            case LAST_ACCESSED -> node.getLastConnectedMillis();
            case QUICK_CONNECT_SHORTCUT -> node.getShortcut();
        };
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        boolean f1 = e1 instanceof TreeNode && ((TreeNode) e1).isFolder();
        boolean f2 = e2 instanceof TreeNode && ((TreeNode) e2).isFolder();
        // This returns before the direction is applied. A folder against a connection gives -1
        // even in descending order, so folders stay on top.
        if (f1 != f2) return f1 ? -1 : 1;
        // String.valueOf turns a null key into the text "null", so a missing server sorts as if it
        // were that word instead of failing.
        int result = String.valueOf(key(e1)).compareToIgnoreCase(String.valueOf(key(e2)));
        return sortDirection == SWT.DOWN ? -result : result;
    }
}
