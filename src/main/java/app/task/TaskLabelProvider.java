/*
 * Supplies each task row's image by asking the owning tree viewer, casting every element to
 * BaseTask.
 */
package app.task;

import org.eclipse.swt.graphics.Image;

class TaskLabelProvider extends TaskColumnLabelProvider
{

    @Override
    public Image getImage(Object element) { return owner.imageFor((BaseTask)element); }

    TaskLabelProvider(TaskTreeViewer owner)
    {
        this.owner = owner;
    }

    final TaskTreeViewer owner;

}
