/*
 * Wraps one saved task as a tree node. A folder task loads its subtasks from the task store as
 * child nodes, both at construction and on each reload, while a plain task has none. Name, icon
 * and folder state all come from the task.
 */
package app.explorer.tree;

import java.util.Collection;
import java.util.List;

import app.task.BaseTask;
import app.task.TaskNameSource;
import t3.utils.gui.icons.IconName;

/**
 * A saved task or task folder.
 */
public class TaskNode extends TreeNode implements Visitable {

    private final BaseTask task;
    /**
     * Starts as an empty list so getChildren never returns null.
     */
    private List children = List.of();

    public TaskNode(BaseTask task, TreeNode parent) {
        super(parent);
        this.task = task;
        reload();
    }

    public BaseTask getTask() {
        return task;
    }

    @Override
    public void reload() {
        // This recurses: each child TaskNode reloads its own subtree in its constructor, so one
        // reload rebuilds the whole branch below this node.
        children = task.isFolder() ? TaskNameSource.instance().childrenOf(task).stream().map(t -> new TaskNode(t, this)).toList() : List.of();
    }

    @Override
    public String getName() {
        return task.getName();
    }

    @Override
    public IconName getIcon() {
        return task.isFolder() ? IconName.Folder : IconName.OpenTask;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public Collection getChildren() {
        return children;
    }

    @Override
    public boolean isFolder() {
        return task.isFolder();
    }

    @Override
    public void applyTo(CommandRegistry commandRegistry) {
        commandRegistry.handle(this);
    }
}
