/*
 * Shows the stored tasks in a JFace tree with four text columns and reads its content from the
 * shared TaskNameSource. The store's top-level tasks are the roots, and each folder's children
 * come from childrenOf. One comparator sorts by the text that the current sort column's label
 * provider shows, so a change of column or direction needs only a refresh. Each column gets a
 * ColumnSortListener holding this viewer and that column.
 */
package app.task;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.utils.gui.icons.IconRegistry;

/**
 * The tree of saved tasks and folders (name, type, schedule, status), sortable by column.
 */
public class TaskTreeViewer
{
    private final TreeViewer viewer;
    private final ITreeContentProvider contentProvider = new TaskContent();
    /**
     * Null until a sort is applied; the comparator then uses the first column.
     */
    private TreeColumn sortColumn;
    private int sortDirection = SWT.UP;

    public TaskTreeViewer(Composite parent)
    {
        // MULTI lets several tasks be selected, and the menu actions act on all of them.
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        Tree tree = viewer.getTree();
        tree.setHeaderVisible(true);
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The comparator casts each column's label provider to ColumnLabelProvider, so every
        // column must be given one.
        addColumn("Name", 260, new TaskLabelProvider(this));
        addColumn("Type", 180, text(t -> t.getType().getDescription()));
        addColumn("Schedule", 200, text(t -> t.getSchedule() == null ? "" : t.getSchedule().describe()));
        addColumn("Status", 100, text(t -> t.isRunning() ? "Running" : ""));
        viewer.setContentProvider(contentProvider);
        viewer.setComparator(new ViewerComparator()
        {
            @Override
            public int compare(Viewer v, Object a, Object b)
            {
                // Turns the sort column back into its index to reach that column's label provider;
                // with no sort column yet this is 0, the Name column.
                int column = sortColumn == null ? 0 : tree.indexOf(sortColumn);
                ColumnLabelProvider labels = (ColumnLabelProvider) viewer.getLabelProvider(column);
                // Compares the texts as shown; for example, ascending on Status puts idle tasks
                // ("") before "Running".
                int result = String.CASE_INSENSITIVE_ORDER.compare(labels.getText(a), labels.getText(b));
                return sortDirection == SWT.UP ? result : -result;
            }
        });
        // The store is the input, and getElements turns it into the root tasks.
        viewer.setInput(TaskNameSource.instance());
    }

    private static ColumnLabelProvider text(Function<BaseTask, String> text)
    {
        return new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element) { return text.apply((BaseTask) element); }
        };
    }

    private void addColumn(String title, int width, ColumnLabelProvider labels)
    {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labels);
        column.getColumn().addSelectionListener(new ColumnSortListener(this, column.getColumn()));
    }

    /** Sorts by the column; a second click on the same column reverses the order. */
    public void applySort(TreeColumn column)
    {
        // A click on a new column sorts up, and a second click on the same column while it is up
        // sorts down. Any other click sorts up, so Name, Name, Name gives up, down, up.
        sortDirection = column == sortColumn && sortDirection == SWT.UP ? SWT.DOWN : SWT.UP;
        sortColumn = column;
        viewer.refresh();
    }

    public void refreshHeader(TreeColumn column)
    {
        // Sets only the header's arrow and reads the current direction, so call it after
        // applySort.
        viewer.getTree().setSortColumn(column);
        viewer.getTree().setSortDirection(sortDirection);
    }

    public Image imageFor(BaseTask task)
    {
        return IconRegistry.getImage(task.getType().getIcon());
    }

    public TreeViewer getViewer() { return viewer; }

    public ITreeContentProvider getContentProvider() { return contentProvider; }

    public TaskTreeViewer getMenuManager() { return this; }

    /** Makes the menu the tree's context menu. */
    public void attachMenu(Menu menu)
    {
        // Leaves the tree alone when this menu is already set.
        if (viewer.getTree().getMenu() != menu)
            viewer.getTree().setMenu(menu);
    }

    /**
     * getElements uses the viewer's input, while getChildren and getParent call
     * TaskNameSource.instance(), so they follow whichever store is current when they run.
     */
    private static final class TaskContent implements ITreeContentProvider
    {
        @Override
        public Object[] getElements(Object input) { return ((TaskNameSource) input).childrenOf(null).toArray(); }

        @Override
        public Object[] getChildren(Object parent) { return TaskNameSource.instance().childrenOf((BaseTask) parent).toArray(); }

        @Override
        public Object getParent(Object element)
        {
            BaseTask task = (BaseTask) element;
            // A task with no folder id is a root; otherwise the parent is looked up by id alone
            // and is null when that folder is no longer stored.
            return task.getFolderId() == null ? null : TaskNameSource.instance().find(task.getFolderId(), null);
        }

        /**
         * Whether a node can expand comes from the task itself, not from a store lookup.
         */
        @Override
        public boolean hasChildren(Object element) { return ((BaseTask) element).hasChildren(); }
    }
}
