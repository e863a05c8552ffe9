/*
 * Runs one masking pass: it streams the job's source collection, masks each document through the
 * Masker, writes it to the target collection and counts it, collecting info, warning and error
 * entries in a LogSession. The log is exported to the masker's log file in the finally block, so
 * it is written on success and on failure alike.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.io.BufferedWriter;
import java.nio.file.Files;

import org.bson.Document;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogExporter;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogSession;
import t3.utils.jobs.core.definition.MaskingJob;
import t3.utils.query.model.Namespace;

/**
 * A prepared masking run: reads the job's source collection, writes each masked document to the
 * target and logs each step; the log goes to the masker's log file.
 */
public class MaskingResult {

    private final Masker masker;
    private long maskedCount;

    MaskingResult(Masker masker) {
        this.masker = masker;
    }

    public String run(MaskingJob job) throws Exception {
        LogSession log = new LogSession();
        Namespace ns = job.getNamespace();
        log.logInfo("Masking " + ns + " into " + masker.getTarget());
        try {
            MongoCollection<Document> source = job.getSource().getDatabase(ns.getDatabase()).getCollection(ns.getCollection());
            MongoCollection<Document> target = masker.getTarget().getCollection();
            FindIterable<Document> documents = source.find();
            // A positive limit caps how many documents are read; 0 or less reads them all.
            if (ns.getLimit() > 0) {
                documents = documents.limit(ns.getLimit());
                log.logWarning("At most " + ns.getLimit() + " documents are masked with this license");
            }
            try (MongoCursor<Document> cursor = documents.iterator()) {
            while (cursor.hasNext()) {
                Document document = cursor.next();
                // The id is read before masking, and before it may be removed, so the per-document
                // log entry still names it.
                Object id = document.get("_id");
                masker.mask(document, log);
                // With keepIds, an upsert by _id replaces a document already in the target or
                // inserts it, so a rerun adds no duplicates; otherwise _id is dropped so a new one
                // is generated on insert.
                if (job.isKeepIds() && id != null) {
                    target.replaceOne(Filters.eq("_id", id), document, new ReplaceOptions().upsert(true));
                } else {
                    document.remove("_id");
                    target.insertOne(document);
                }
                maskedCount++;
                if (job.isLogDocuments()) {
                    log.logGeneral(LogMessage.ofDocument("Masked", id));
                }
            }
            }
            log.logInfo("Masked " + maskedCount + " documents");
            return maskedCount + " documents masked";
        } catch (Exception e) {
            // The error is logged and then rethrown, so the caller still sees the failure.
            log.logError("Masking failed: " + e.getMessage());
            throw e;
        } finally {
            if (masker.getLogFile() != null) {
                try (BufferedWriter writer = Files.newBufferedWriter(masker.getLogFile().toPath())) {
                    LogExporter.export(log, writer, false);
                }
            }
        }
    }

    public long getMaskedCount() {
        return maskedCount;
    }
}
