package app.utils;

import com.mongodb.client.MongoClient;

import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.connect.result.ConnectResult;

/**
 * Joins the documents of a source collection into a target collection on the same server.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /**
     * @param source "db.collection"
     * @param target "db.collection"
     * @param mode what to do with a document whose _id is already in the target: "replace",
     *             "keepExisting", "merge" or "fail"
     */
    public static ConnectResult connect(MongoClient client, String source, String target, String mode) {
        final String[] s = source.split("\\.", 2);
        final String[] t = target.split("\\.", 2);
        client.getDatabase(s[0]).getCollection(s[1]).aggregate(List.of(new Document("$merge",
                new Document("into", new Document("db", t[0]).append("coll", t[1])).append("whenMatched", mode))))
                .toCollection();
        return new ConnectResult(client.getDatabase(t[0]).getCollection(t[1]).countDocuments());
    }
}
