/*
 * Narrows a collection source by a JSON filter string. The filter is stored beside the collection
 * fields and checked by parsing it. It is then applied as the find criteria and appended to the
 * display name.
 */
package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

/**
 * The documents of a collection that match a query filter (JSON).
 */
public class ExportSourceQuery extends ExportSourceCollection {

    private final String filter;

    public ExportSourceQuery(UUID connectionId, String database, String collection, String filter) {
        super(connectionId, database, collection);
        this.filter = filter;
    }

    static ExportSourceQuery fromMap(Map data) {
        return new ExportSourceQuery(UUID.fromString((String) data.get("connectionId")), (String) data.get("database"),
                (String) data.get("collection"), (String) data.get("filter"));
    }

    public String filter() {
        return filter;
    }

    @Override
    public Map toMap() {
        Map result = super.toMap();
        // super.toMap wrote "type" as COLLECTION; overwriting it makes ExportSourceFactory rebuild
        // a query source rather than a plain collection.
        result.put("type", ExportSourceType.QUERY.name());
        result.put("filter", filter);
        return result;
    }

    /** Valid while the collection is, and the filter is a JSON document. */
    @Override
    public boolean isValid() {
        // The filter is parsed before the connection check, and a parse failure surfaces as a
        // RuntimeException caught below, turning a bad filter into false.
        try {
            Document.parse(filter);
            return super.isValid();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public FindIterable<Document> find(MongoCollection<Document> from) {
        // The filter is parsed again on each call; an unparsable filter throws from here instead
        // of returning false.
        return from.find(Document.parse(filter));
    }

    @Override
    public String displayName() {
        return super.displayName() + " " + filter;
    }
}
