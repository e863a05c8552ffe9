/*
 * Lists a collection's indexes with name, key spec and a type derived from the key. It also copies
 * whichever options from a fixed list each index carries. Options absent from an index are left
 * out, not written as null.
 */
package t3.mcp.tools;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** list_indexes: key specs and options of a collection's indexes. */
class ListIndexesTool extends MongoTool {

    /**
     * Each is copied only when the index document contains it.
     */
    private static final String[] OPTIONS = {"unique", "sparse", "expireAfterSeconds", "partialFilterExpression", "collation", "wildcardProjection", "hidden"};

    ListIndexesTool(ServiceContext context) {
        super(context);
    }

    String execute(IndexListRequest request) {
        final List<Document> indexes = new ArrayList<>();
        for (Document index : collection(request.connectionId(), request.database(), request.collection()).listIndexes()) {
            final Document key = (Document) index.get("key");
            final Document entry = new Document("name", index.getString("name")).append("key", key).append("type", typeOf(key));
            for (String option : OPTIONS) {
                if (index.containsKey(option)) {
                    entry.append(option, index.get(option));
                }
            }
            indexes.add(entry);
        }
        return toJson(new Document("collection", request.collection()).append("indexes", indexes));
    }

    /**
     * Scans key fields in order, and the first match wins: a field name with $** gives wildcard,
     * and a string value such as text is returned as is. Failing both, more than one field means
     * compound: {a: 1, b: -1} gives compound, {a: 1} single, {a: 1, b: "text"} text.
     */
    private static String typeOf(Document key) {
        if (key == null) {
            return "unknown";
        }
        for (String field : key.keySet()) {
            if (field.contains("$**")) {
                return "wildcard";
            }
            final Object v = key.get(field);
            if (v instanceof String) {
                return (String) v;
            }
        }
        return key.size() > 1 ? "compound" : "single";
    }
}
