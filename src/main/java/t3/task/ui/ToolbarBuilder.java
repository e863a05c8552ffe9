package t3.task.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds a task editor's toolbar: the header's Save, Save as and Run, then the editor's actions.
 */
public class ToolbarBuilder {

    private final List<ToolbarItem> items = new ArrayList<>();

    public ToolbarBuilder create(List<ToolbarItem> actions) {
        items.addAll(actions);
        return this;
    }

    public ToolbarBuilder buildBar() {
        return this;
    }

    public ActionToolbar attach(Composite parent, int style, TaskHeader header) {
        return new ActionToolbar(parent, style, items, header);
    }
}
