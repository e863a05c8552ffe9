/*
 * Handles a click on a column header of the connection tree. Clicking the column already in use
 * reverses the direction; another column starts ascending. The new state is written into the
 * shared comparator before the header marker is updated and the viewer is refreshed, so the
 * refresh sorts with the new order. Then the choice is saved.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

/** A click on a column header sorts by it; a second click reverses the order. The choice is kept. */
class SortSelectionListener extends SelectionAdapter {
    private final ConnectionTreeBase tree;
    private final SortColumn sortColumn;
    private final TreeColumn column;

    SortSelectionListener(ConnectionTreeBase tree, SortColumn sortColumn, TreeColumn column) {
        this.tree = tree;
        this.sortColumn = sortColumn;
        this.column = column;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ConnectionTreeComparator sorter = tree.sorter;
        if (sorter.sortColumn == sortColumn) {
            sorter.sortDirection = sorter.sortDirection == SWT.UP ? SWT.DOWN : SWT.UP;
        } else {
            sorter.sortColumn = sortColumn;
            sorter.sortDirection = SWT.UP;
        }
        tree.getTree().setSortColumn(column);
        tree.getTree().setSortDirection(sorter.sortDirection);
        // The refresh must come after the comparator fields change. Otherwise the rows keep their
        // old order while the header shows the new one.
        tree.getTreeViewer().refresh();
        tree.saveSortState();
    }
}
