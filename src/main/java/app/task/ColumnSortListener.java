/*
 * Sorts the task tree by a column when its header is clicked, deferring the sort and the header
 * refresh to a later turn of the UI event loop.
 */
package app.task;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeColumn;

class ColumnSortListener extends SelectionAdapter
{

    ColumnSortListener(TaskTreeViewer tableView, TreeColumn column)
    {
        super();
        this.owner = tableView;
        this.column = column;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // A Ctrl-click leaves the current sort unchanged.
        if ((e.stateMask & SWT.CTRL) != 0)
            return;
        final Display current = Display.getCurrent();
        final TreeColumn column = this.column;
        current.asyncExec(() ->
        {
            owner.applySort(column);
            owner.refreshHeader(column);
        });
    }

    final TreeColumn column;
    final TaskTreeViewer owner;

}
