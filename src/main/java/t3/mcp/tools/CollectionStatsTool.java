/*
 * Reports the document count, sizes and index figures of one collection. It combines the
 * statistics document read through collStats with a document count and an index list queried
 * directly from the collection.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** get_collection_stats: counts and storage and index sizes of a collection. */
class CollectionStatsTool extends MongoTool {

    CollectionStatsTool(ServiceContext context) {
        super(context);
    }

    String execute(CollectionStatsRequest request) {
        final MongoDatabase db = database(request.connectionId(), request.database());
        final MongoCollection<Document> collection = db.getCollection(required(request.collection(), "collection"));
        final Document stats = collStats(db, request.collection());
        final long count = collection.countDocuments();
        final long size = number(stats, "size");
        // avgObjSize is 0 for an empty collection. Otherwise it comes from the statistics when
        // present, or else from integer division, so 1000 bytes over 3 documents gives 333. A
        // missing indexSizes becomes an empty document.
        return toJson(new Document("collection", request.collection())
                .append("documentCount", count)
                .append("dataSize", size)
                .append("storageSize", number(stats, "storageSize"))
                .append("avgObjSize", count == 0 ? 0 : stats.containsKey("avgObjSize") ? number(stats, "avgObjSize") : size / count)
                .append("totalIndexSize", number(stats, "totalIndexSize"))
                .append("indexCount", collection.listIndexes().into(new ArrayList<>()).size())
                .append("indexSizes", stats.getOrDefault("indexSizes", new Document())));
    }
}
