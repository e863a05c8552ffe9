package t3.utils.tasks;

/**
 * How a progress task shows its progress.
 */
public enum TaskOption {
    PROGRESS_AS_NUM_OF_FINISHED_CHILDREN, ADD_PROGRESS_AT_END, SHOW_PROGRESS_PERCENTAGE_ONLY
}
