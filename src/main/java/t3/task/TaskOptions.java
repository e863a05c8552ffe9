package t3.task;

import java.util.Map;

import t3.utils.export.ExportJob;

/**
 * What an export task saves: its export job (units and general options).
 */
public class TaskOptions {

    private final ExportJob job;

    public TaskOptions(ExportJob job) {
        this.job = job;
    }

    /** A copy of the saved job, so an editor's changes stay out of the task until it is saved. */
    public ExportJob getOptions() {
        return ExportJob.fromMap(job.toMap());
    }

    Map toMap() {
        return job.toMap();
    }
}
