package t3.utils.progress;

/**
 * How a job's progress is counted.
 */
public enum ProgressMode {
    PROGRESS_AS_NUM_OF_FINISHED_CHILDREN,
    INDETERMINATE
}
