package t3.utils.jobs.core.definition;

/** A unit of work shown in the task list. */
public interface Job {
    String getDisplayString();
}
