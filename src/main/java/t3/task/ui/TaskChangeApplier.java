package t3.task.ui;

import app.utils.TaskChangeSet;

/**
 * Applies a change made to a task elsewhere to the open editor of that task.
 */
public final class TaskChangeApplier {

    private TaskChangeApplier() {
    }

    public static void apply(Object editor, TaskChangeSet changes, TaskHeader header) {
        if (changes.getName() != null) {
            header.setName(changes.getName());
        }
    }
}
