package app.tasks.ui;

/**
 * Whether a job is about to run now or about to be scheduled.
 */
public enum JobPhase {
    JOB_EXECUTION,
    JOB_SCHEDULING
}
