/*
 * The top group of the task tree. It loads the top-level tasks from the task store as task nodes
 * and hands itself to the command registry.
 */
package app.explorer.tree;

import java.util.List;

import app.task.TaskNameSource;
import t3.utils.gui.icons.IconName;

/**
 * The saved tasks.
 */
public class TaskGroupNode extends GroupNode implements Visitable {

    public TaskGroupNode(GroupNode parent) {
        super("Tasks", parent.getRepository(), parent);
        reload();
    }

    @Override
    protected List loadChildren() {
        // Asking the store for the children of null yields the tasks that sit in no folder. Folder
        // nodes then load their own children.
        return TaskNameSource.instance().childrenOf(null).stream().map(t -> new TaskNode(t, this)).toList();
    }

    @Override
    public IconName getIcon() {
        return IconName.Tasks;
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}
