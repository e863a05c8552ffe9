/*
 * Represents a folder in the task tree: it reports itself as a folder, its submit and execute do
 * nothing, and copy, describe and createEditor return null.
 */
package app.task;

import java.util.Map;

import app.sharing.NodeTypeInfo;
import app.tasks.ui.TaskKind;
import t3.utils.editor.TaskEditor;
import t3.utils.ui.context.ViewContext;

public class FolderTask extends BaseTask
{

    /**
     * Both constructors only pass through to BaseTask; a folder keeps no state of its own.
     */
    protected FolderTask(String name) { super(name); }

    protected FolderTask(Map storage) { super(storage); }

    @Override
    public boolean isFolder() { return true; }

    @Override
    public BaseTask copy() { return null; }

    @Override
    public void submit(ViewContext vctx) {}

    @Override
    public void execute(boolean errorDialog) {}

    @Override
    public TaskKind getType() { return TaskKind.FOLDER; }

    @Override
    public String describe() { return null; }

    @Override
    public TaskEditor createEditor() { return null; }

    @Override
    public NodeTypeInfo getTaskKind() {
        return getType();
    }
}
