package app.task;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Base label provider of the task tree's columns: the task's name.
 */
class TaskColumnLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getText(Object element) { return ((BaseTask) element).getName(); }
}
