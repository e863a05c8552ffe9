package app.utils;

import t3.task.ui.TaskHeader;

/**
 * A tab editing a saved task: its header, and changes made to the task elsewhere.
 */
public interface SortColumn {

    TaskHeader getTaskHeader();

    void applyChanges(TaskChangeSet changes);
}
