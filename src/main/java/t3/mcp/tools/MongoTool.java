/*
 * Base of the MongoDB tools. Each call resolves a connection id through the shared service
 * context, then a database and collection, and blank names are rejected before any server call.
 * JSON arguments are parsed into documents, with null or blank meaning empty, and bad JSON becomes
 * an IllegalArgumentException naming the argument. Results are written as relaxed, indented JSON,
 * and numeric fields are read leniently with 0 as the fallback.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonParseException;
import org.bson.json.JsonWriterSettings;

import app.utils.connman.ConnectionHandle;
import t3.mcp.context.ServiceContext;

/**
 * Common steps of the tools that read one connection: resolve it, parse JSON arguments, write the
 * answer as JSON.
 */
abstract class MongoTool {

    /**
     * Relaxed mode writes numbers as plain JSON values instead of type wrappers; FindDocumentsTool
     * also measures document length with these settings.
     */
    static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build();

    final ServiceContext context;

    MongoTool(ServiceContext context) {
        this.context = context;
    }

    /**
     * Each call resolves the connection afresh through the context; no handle is kept here.
     */
    ConnectionHandle connection(String connectionId) {
        return context.requireConnection(connectionId);
    }

    MongoDatabase database(String connectionId, String database) {
        // The name is checked before getDatabase, so a blank name fails with "database is
        // required".
        return connection(connectionId).getDatabase(required(database, "database"));
    }

    MongoCollection<Document> collection(String connectionId, String database, String collection) {
        return database(connectionId, database).getCollection(required(collection, "collection"));
    }

    /**
     * Rejects null, empty and whitespace-only values, naming the argument in the message.
     */
    static String required(String value, String name) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    /** Parses a JSON argument; null or blank gives an empty document. */
    static Document parse(String json, String name) {
        if (json == null || json.isBlank()) {
            return new Document();
        }
        try {
            // Both parse failures are rewrapped with the argument's name, e.g. "Invalid filter
            // JSON: ..." followed by the parser's message.
            return Document.parse(json);
        } catch (JsonParseException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid " + name + " JSON: " + e.getMessage());
        }
    }

    static String toJson(Document result) {
        return result.toJson(JSON);
    }

    static List<Document> list(Iterable<Document> documents) {
        final List<Document> list = new ArrayList<>();
        documents.forEach(list::add);
        return list;
    }

    /** collStats of a collection; an empty document when the server does not answer it. */
    static Document collStats(MongoDatabase db, String collection) {
        try {
            // Any runtime failure, such as a refused command, gives an empty document, whose
            // fields number() then reads as 0.
            return db.runCommand(new Document("collStats", collection));
        } catch (RuntimeException e) {
            return new Document();
        }
    }

    /**
     * Missing, null or non-numeric values give 0; fractional numbers are truncated, so 12.9
     * becomes 12.
     */
    static long number(Map<String, Object> doc, String key) {
        final Object v = doc.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }
}
