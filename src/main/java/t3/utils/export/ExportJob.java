/*
 * Holds an export's id, options and units, turns them into plain maps and back, and runs them. run
 * calls export for each unit whose source is not stale: the source collection is opened through
 * the connection function, and its documents come from the source's find. The kind of target then
 * chooses the path: bulk upserts into another collection, text put on the clipboard, or a file
 * written as raw BSON, JSON lines or CSV. Counts flow back from each writer into the summary run
 * returns.
 */
package t3.utils.export;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

import app.utils.Feature;
import app.utils.connman.ConnectionHandle;
import t3.task.TaskOptions;
import t3.utils.export.item.ExportItem;
import t3.utils.export.source.ExportSourceCollection;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.ui.wizard.model.ExportFormat;

/**
 * An export: its units (ExportItem) and general options. Running it writes each unit's documents
 * to its target: a file, the clipboard or another collection.
 */
public class ExportJob {

    /**
     * Relaxed extended JSON, used both for JSON lines and for non-scalar CSV cells.
     */
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
    private static final int BATCH = 1000;

    private final UUID id;
    private ExportOptions options;
    /**
     * A raw list that every loop here casts to ExportItem, so only ExportItem entries may be put
     * in it.
     */
    private List items;

    public ExportJob(UUID id, ExportOptions options) {
        this.id = id;
        this.options = options;
        this.items = new ArrayList();
    }

    /**
     * Copies the given list and draws a new random id, so the job does not share its list with the
     * caller.
     */
    public ExportJob(ExportOptions options, List items) {
        this(UUID.randomUUID(), options);
        this.items = new ArrayList(items);
    }

    public UUID id() {
        return id;
    }

    public ExportOptions options() {
        return options;
    }

    public void setOptions(ExportOptions options) {
        this.options = options;
    }

    public List items() {
        return items;
    }

    public void setItems(List items) {
        this.items = new ArrayList(items);
    }

    /** The licensed features the units use. */
    public List<Feature> features() {
        // A LinkedHashSet drops repeats and keeps first-seen order: units that are (incremental),
        // (masked) and (incremental, masked) give [PYLO, DATA_MASKING].
        Set<Feature> features = new LinkedHashSet<>();
        for (Object o : items) {
            ExportItem item = (ExportItem) o;
            if (item.isIncremental()) {
                features.add(Feature.PYLO);
            }
            if (item.isMasked()) {
                features.add(Feature.DATA_MASKING);
            }
        }
        return new ArrayList<>(features);
    }

    /** Detaches the saved options from later edits of the editor's options. */
    public void commit() {
        // The map round trip builds a new ExportOptions instance, so edits to the old object no
        // longer reach the job; only what toMap writes survives.
        options = ExportOptions.fromMap(options.toMap());
    }

    public TaskOptions getTaskOptions() {
        return new TaskOptions(this);
    }

    public Map toMap() {
        Map result = new HashMap();
        result.put("id", id.toString());
        result.put("options", options.toMap());
        List stored = new ArrayList();
        for (Object item : items) {
            stored.add(((ExportItem) item).toMap());
        }
        result.put("items", stored);
        return result;
    }

    public static ExportJob fromMap(Map map) {
        // The map needs "id" as UUID text and an "items" list; a missing "options" entry yields
        // default options.
        ExportJob job = new ExportJob(UUID.fromString((String) map.get("id")), ExportOptions.fromMap((Map) map.get("options")));
        for (Object item : (List) map.get("items")) {
            job.items.add(ExportItem.fromMap((Map) item));
        }
        return job;
    }

    /**
     * Exports every unit whose source is not stale, with the connections the function opens by
     * saved-connection id; returns what was done.
     */
    public String run(Function<UUID, ConnectionHandle> connections) {
        long documents = 0;
        int units = 0;
        for (Object o : items) {
            ExportItem item = (ExportItem) o;
            if (!item.isStale()) {
                documents += export(item, connections);
                units++;
            }
        }
        // For example, 2500 documents from one unit read "2500 documents exported by 1 unit".
        return documents + " documents exported by " + units + (units == 1 ? " unit" : " units");
    }

    public static long export(ExportItem item, Function<UUID, ConnectionHandle> connections) {
        // The source must be an ExportSourceCollection; its id selects the saved connection, and
        // its two levels select the database and collection.
        ExportSourceCollection source = (ExportSourceCollection) item.source();
        MongoCollection<Document> from = connections.apply(source.id()).getDatabase(source.getFirstLevel())
                .getCollection(source.getSecondLevel());
        Iterable<Document> documents = source.find(from);
        ExportTarget target = item.target().getTarget();
        long count;
        // Any target that is neither a collection nor the clipboard is cast to an ExportConfig
        // file target.
        if (target instanceof CollectionTarget) {
            CollectionTarget collection = (CollectionTarget) target;
            count = copy(documents, connections.apply(collection.id()).getDatabase(collection.databaseName())
                    .getCollection(collection.collectionName()));
        } else if (target instanceof ClipboardTarget) {
            // The clipboard takes all the text in one call, so the whole export is built in memory
            // first.
            StringWriter text = new StringWriter();
            count = write(item.type(), documents, text);
            ((ClipboardTarget) target).write(text.toString());
        } else {
            count = writeFile(item, documents, ((ExportConfig) target).getPath());
        }
        Logger.info("Exported " + count + " documents of " + source.displayName() + " to " + target);
        return count;
    }

    private static long writeFile(ExportItem item, Iterable<Document> documents, Path path) {
        try {
            // Folders are created only in CREATE mode; a path with no parent, such as a bare file
            // name, needs none.
            if (item.folderMode() == TargetFolderMode.CREATE && path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // MONGODUMP output is binary and gets a byte stream; every other format goes through a
            // UTF-8 writer. Both calls create the file or truncate an existing one.
            if (item.type() == ExportFormat.MONGODUMP) {
                try (OutputStream out = Files.newOutputStream(path)) {
                    return writeBson(documents, out);
                }
            }
            try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                return write(item.type(), documents, out);
            }
        } catch (IOException e) {
            // Rethrown unchecked with the path in the message, which ends this unit's export.
            throw new UncheckedIOException("Cannot write " + path + ": " + e.getMessage(), e);
        }
    }

    /** Writes the documents as JSON (one per line) or CSV. */
    static long write(ExportFormat format, Iterable<Document> documents, Writer out) {
        try {
            long count = 0;
            // The header needs the union of all field names, so every document is held in memory
            // before anything is written.
            if (format == ExportFormat.CSV) {
                List<Document> rows = new ArrayList<>();
                Set<String> fields = new LinkedHashSet<>();
                for (Document document : documents) {
                    rows.add(document);
                    // Fields keep first-seen order: documents {a:1} and {b:2} give the header
                    // "a,b" and the rows "1," and ",2", since a missing field reads as null and
                    // becomes an empty cell.
                    fields.addAll(document.keySet());
                }
                out.write(csvLine(new ArrayList<>(fields)));
                for (Document document : rows) {
                    List<String> values = new ArrayList<>();
                    for (String field : fields) {
                        values.add(csvValue(document.get(field)));
                    }
                    out.write(csvLine(values));
                }
                return rows.size();
            }
            // Only CSV and JSON are written as text here; any other format is refused.
            if (format != ExportFormat.JSON) {
                throw new IllegalArgumentException(format.getDescriptionTitle() + " cannot be written as text");
            }
            for (Document document : documents) {
                out.write(document.toJson(JSON));
                out.write('\n');
                count++;
            }
            return count;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long writeBson(Iterable<Document> documents, OutputStream out) throws IOException {
        long count = 0;
        for (Document document : documents) {
            // Encoded with the driver's default Document codec; each BSON document begins with its
            // own length, so they are written back to back with no separator.
            RawBsonDocument raw = new RawBsonDocument(document, MongoClientSettings.getDefaultCodecRegistry().get(Document.class));
            byte[] bytes = new byte[raw.getByteBuffer().remaining()];
            raw.getByteBuffer().get(bytes);
            out.write(bytes);
            count++;
        }
        return count;
    }

    private static String csvLine(List<String> values) {
        StringBuilder line = new StringBuilder();
        for (String value : values) {
            if (line.length() > 0) {
                line.append(',');
            }
            // A value containing a comma, quote or line break is quoted, with its quotes doubled:
            // He said "hi" becomes "He said ""hi""".
            boolean quote = value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r");
            line.append(quote ? '"' + value.replace("\"", "\"\"") + '"' : value);
        }
        return line.append('\n').toString();
    }

    /** Plain values as text; documents, arrays and other BSON values as relaxed JSON. */
    private static String csvValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof ObjectId) {
            return ((ObjectId) value).toHexString();
        }
        if (value instanceof Date) {
            // Dates become ISO-8601 UTC text ending in Z.
            return ((Date) value).toInstant().toString();
        }
        // Wrapping the value in a one-field document lets the writer render any BSON type. For the
        // list [1, 2] the JSON is {"v": [1, 2]}; cutting after the first colon and before the
        // closing brace leaves [1, 2]. The key holds no colon, so the first colon always ends the
        // key.
        String json = new Document("v", value).toJson(JSON);
        return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
    }

    /** Copies the documents; one with the _id of a target document replaces it. */
    private static long copy(Iterable<Document> documents, MongoCollection<Document> to) {
        long count = 0;
        List<WriteModel<Document>> batch = new ArrayList<>();
        for (Document document : documents) {
            // A document with an _id replaces the target document that has that _id, or is
            // inserted if there is none; one without an _id is inserted.
            batch.add(document.containsKey("_id")
                    ? new ReplaceOneModel<>(Filters.eq("_id", document.get("_id")), document, new ReplaceOptions().upsert(true))
                    : new InsertOneModel<>(document));
            // Flushing at BATCH bounds memory: 2500 documents go as 1000, 1000 and then 500 in the
            // final flush.
            if (batch.size() == BATCH) {
                to.bulkWrite(batch);
                count += batch.size();
                batch.clear();
            }
        }
        if (!batch.isEmpty()) {
            to.bulkWrite(batch);
            count += batch.size();
        }
        // The count is the number of write models sent, not the number of documents the server
        // changed.
        return count;
    }
}
