/*
 * Lists the databases reported by the connection's client, each with its name, size on disk and
 * the server's empty flag. When collection counts are requested, it also lists each database's
 * collection names and records how many there are.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoClient;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** list_databases: names and sizes, optionally collection counts. */
class ListDatabasesTool extends MongoTool {

    ListDatabasesTool(ServiceContext context) {
        super(context);
    }

    String execute(DatabaseListRequest request) {
        final MongoClient client = connection(request.connectionId()).getClient();
        // Only an explicit true adds counts; null or false skip them.
        final boolean counts = Boolean.TRUE.equals(request.includeCollectionCounts());
        final List<Document> databases = new ArrayList<>();
        for (Document db : client.listDatabases()) {
            final Document entry = new Document("name", db.getString("name"))
                    .append("sizeOnDisk", number(db, "sizeOnDisk"))
                    .append("empty", db.get("empty"));
            if (counts) {
                // One extra listCollectionNames call per database; the names are gathered only to
                // be counted.
                entry.append("collectionCount", client.getDatabase(db.getString("name")).listCollectionNames().into(new ArrayList<>()).size());
            }
            databases.add(entry);
        }
        return toJson(new Document("databases", databases));
    }
}
