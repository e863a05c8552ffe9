/*
 * Persistable description of the tasks tab that reports type "TasksTab" at version 1 and rebuilds
 * a TasksTabComposite from a ComponentContext, either fresh or from a map.
 */
package app.tasks.ui;

import java.util.Map;

import t3.utils.components.ComponentContext;
import t3.utils.components.TabComponent;
import t3.utils.components.TabDescriptor;

public class TasksTabDescriptor extends TabDescriptor {

    public TasksTabDescriptor() {
    }

    public TasksTabDescriptor(Map map) {
        super(map);
    }

    @Override
    public int getVersion() { return 1; }

    @Override
    public String getType() {
        // Same value as the tabType constant in TasksTabComposite.
        return "TasksTab";
    }

    public TasksTabComposite createComposite(ComponentContext context) {
        return new TasksTabComposite(this, context);
    }

    @Override
    public TabComponent create(ComponentContext context) {
        return this.createComposite(context);
    }
}
