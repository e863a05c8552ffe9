package t3.utils.editor;

/**
 * The editor of a saved task: opens on the task and saves it when the user confirms.
 */
public interface TaskEditor {
    /** Returns true when the task was saved. */
    boolean edit();
}
