package app.utils;

/**
 * A tab holding a task: File > Load task / Save task / Save task as act on it.
 */
public interface TaskTab {
    void loadTask();

    void saveTask();

    void saveTaskAs();
}
