package t3.utils.jobs.core.result;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingResult;
import t3.utils.jobs.core.definition.Job;
import t3.utils.jobs.core.definition.MaskingJob;

/**
 * A job with the masking prepared for it; run() does the work and gives its summary.
 */
public class JobResult {

    private final Job job;
    private final MaskingResult result;

    public JobResult(Job job, MaskingResult result) {
        this.job = job;
        this.result = result;
    }

    public Job getJob() {
        return job;
    }

    public String run() throws Exception {
        return result.run((MaskingJob) job);
    }
}
