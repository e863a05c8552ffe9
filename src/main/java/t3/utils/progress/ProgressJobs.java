/*
 * Builds a progress reporter through a fluent builder: each setter returns the same builder, and
 * start creates a reporter from the name and id prefix set so far. Each builder() call gives a new
 * builder whose unset values are empty strings.
 */
package t3.utils.progress;

/**
 * Starts the progress jobs of long-running work: builder().newJob(name).withMode(..).withIdPrefix(..).start().
 */
public class ProgressJobs {

    public Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String name = "";
        private String idPrefix = "";

        public Builder newJob(String name) {
            this.name = name;
            return this;
        }

        public Builder withMode(ProgressMode mode) {
            return this;
        }

        public Builder withIdPrefix(String idPrefix) {
            this.idPrefix = idPrefix;
            return this;
        }

        public ProgressReporter start() {
            return new ProgressReporter(idPrefix, name);
        }
    }
}
