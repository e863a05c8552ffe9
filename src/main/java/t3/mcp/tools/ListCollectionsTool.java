/*
 * Lists each collection and view of one database with its name and type. When stats are requested,
 * each non-view entry also gets a document count, the size from collStats and its number of
 * indexes.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** list_collections: names and types, optionally counts and sizes. */
class ListCollectionsTool extends MongoTool {

    ListCollectionsTool(ServiceContext context) {
        super(context);
    }

    String execute(CollectionListRequest request) {
        final MongoDatabase db = database(request.connectionId(), request.database());
        // Only an explicit true turns stats on; null or false skip them.
        final boolean stats = Boolean.TRUE.equals(request.includeStats());
        final List<Document> collections = new ArrayList<>();
        for (Document info : db.listCollections()) {
            final String name = info.getString("name");
            final Document entry = new Document("name", name).append("type", info.getString("type"));
            // Views get no stats. Each other entry costs three more server calls: collStats, a
            // count and an index listing. A failed collStats leaves size at 0 through number().
            if (stats && !"view".equals(info.getString("type"))) {
                final Document s = collStats(db, name);
                entry.append("documentCount", db.getCollection(name).countDocuments())
                        .append("size", number(s, "size"))
                        .append("indexCount", db.getCollection(name).listIndexes().into(new ArrayList<>()).size());
            }
            collections.add(entry);
        }
        return toJson(new Document("database", request.database()).append("collections", collections));
    }
}
