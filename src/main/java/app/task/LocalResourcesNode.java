/*
 * Represents the fixed "Local resources" entry in the task tree, a system leaf node that is not
 * run, copied, described or edited: submit and execute do nothing, and copy, describe and
 * createEditor return null.
 */
package app.task;

import java.util.Map;

import app.sharing.NodeTypeInfo;
import app.tasks.ui.TaskKind;
import t3.utils.editor.TaskEditor;
import t3.utils.ui.context.ViewContext;

public final class LocalResourcesNode extends BaseTask
{
    public LocalResourcesNode()
    {
        super("Local resources");
    }

    /**
     * Reads only what BaseTask reads from the map; the node adds no fields.
     */
    protected LocalResourcesNode(Map storage)
    {
        super(storage);
    }

    @Override
    public boolean isLeaf() { return true; }

    @Override
    public void submit(ViewContext vctx) {}

    @Override
    public void execute(boolean errorDialog) {}

    @Override
    public boolean isSystemNode() { return true; }

    @Override
    public BaseTask copy()
    {
        return null;
    }

    @Override
    public TaskKind getType()
    {
        return TaskKind.LOCALRESOURCESNODE;
    }

    @Override
    public String describe()
    {
        return null;
    }

    @Override
    public TaskEditor createEditor()
    {
        return null;
    }

    @Override
    public NodeTypeInfo getTaskKind() {
        return getType();
    }
}
