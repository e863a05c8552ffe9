/*
 * Names a database, a collection and an export mode on a connection session. Each getCollection
 * call looks the collection up again through the session's current handle, and nothing is cached.
 * toString gives the "database.collection" form.
 */
package t3.utils.jobs.core.target;

import com.mongodb.client.MongoCollection;

import org.bson.Document;

import t3.utils.connman.session.ConnectionSession;
import t3.utils.export.ExportMode;

/**
 * The collection a job writes to.
 */
public class ExportTarget {

    private final ConnectionSession session;
    private final String database;
    private final String collection;
    private final ExportMode mode;

    public ExportTarget(ConnectionSession session, String database, String collection, ExportMode mode) {
        this.session = session;
        this.database = database;
        this.collection = collection;
        this.mode = mode;
    }

    public MongoCollection<Document> getCollection() {
        return session.handle().getDatabase(database).getCollection(collection);
    }

    public ExportMode getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return database + "." + collection;
    }
}
