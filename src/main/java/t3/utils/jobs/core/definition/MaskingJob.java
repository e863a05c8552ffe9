package t3.utils.jobs.core.definition;

import app.utils.connman.ConnectionHandle;
import t3.utils.query.model.Namespace;

/**
 * Masking of one source collection: where the documents are read from.
 */
public class MaskingJob implements Job {

    private final ConnectionHandle source;
    private final Namespace namespace;
    private final boolean keepIds;
    private final boolean logDocuments;

    /**
     * @param keepIds target documents keep the source _id, so a new run replaces them
     * @param logDocuments the log names every masked document
     */
    public MaskingJob(ConnectionHandle source, Namespace namespace, boolean keepIds, boolean logDocuments) {
        this.source = source;
        this.namespace = namespace;
        this.keepIds = keepIds;
        this.logDocuments = logDocuments;
    }

    public ConnectionHandle getSource() {
        return source;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public boolean isKeepIds() {
        return keepIds;
    }

    public boolean isLogDocuments() {
        return logDocuments;
    }

    @Override
    public String getDisplayString() {
        return "Masking " + namespace;
    }
}
