/*
 * Scores a collection with three separate checks: index count against document count, type
 * consistency of a random sample analyzed by AnalyzeSchemaTool, and storage size against data
 * size. Each check adds a recommendation for every problem it finds. The overall score is the
 * integer mean of the three scores.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/**
 * assess_collection_health: index, schema and storage scores (0-100) with recommendations.
 */
class CollectionHealthTool extends MongoTool {

    static final int DEFAULT_SAMPLE = 100;
    static final int MAX_SAMPLE = 1000;

    CollectionHealthTool(ServiceContext context) {
        super(context);
    }

    String execute(CollectionHealthRequest request) {
        final MongoDatabase db = database(request.connectionId(), request.database());
        final MongoCollection<Document> collection = db.getCollection(required(request.collection(), "collection"));
        // A null size means 100; any other value is held within 1..1000.
        final int size = request.sampleSize() == null ? DEFAULT_SAMPLE : Math.max(1, Math.min(MAX_SAMPLE, request.sampleSize()));
        final List<String> recommendations = new ArrayList<>();

        final long count = collection.countDocuments();
        // The count includes the _id index, so "only _id" is the case of at most one index.
        final int indexes = collection.listIndexes().into(new ArrayList<>()).size();
        int indexScore = 100;
        // A collection of 1000 documents or fewer keeps a score of 100 even with no secondary
        // indexes.
        if (indexes <= 1 && count > 1000) {
            indexScore = 40;
            recommendations.add("Only the _id index exists on " + count + " documents: add indexes for the fields you query on.");
        } else if (indexes > 10) {
            indexScore = 70;
            recommendations.add(indexes + " indexes slow down writes: drop the ones no query uses.");
        }

        final Document schema = AnalyzeSchemaTool.analyze(AnalyzeSchemaTool.sample(collection, "random", size));
        int conflicts = 0;
        int sparse = 0;
        for (Document field : schema.getList("fields", Document.class)) {
            if (field.getBoolean("typeConflict")) {
                conflicts++;
                recommendations.add("Field '" + field.getString("path") + "' has mixed types " + field.get("types") + ".");
            }
            if (field.getDouble("presence") < 50.0) {
                sparse++;
            }
        }
        // Each conflicting path costs 15 points and each path found in under half the sample costs
        // 5, with a floor of 0. For example, 2 conflicts and 3 sparse paths give 100 - 30 - 15 =
        // 55.
        final int schemaScore = Math.max(0, 100 - 15 * conflicts - 5 * sparse);
        if (sparse > 0) {
            recommendations.add(sparse + " field(s) appear in fewer than half of the sampled documents.");
        }

        final Document stats = collStats(db, request.collection());
        final long dataSize = number(stats, "size");
        final long storageSize = number(stats, "storageSize");
        int storageScore = 100;
        // A data size of 0 skips this check and keeps the score at 100.
        if (dataSize > 0 && storageSize > 2 * dataSize) {
            storageScore = 60;
            recommendations.add("Storage size is more than twice the data size: consider compacting the collection.");
        }
        if (recommendations.isEmpty()) {
            recommendations.add("No problems found.");
        }
        // overallScore uses integer division: scores of 40, 55 and 100 give 195 / 3 = 65.
        return toJson(new Document("collection", request.collection())
                .append("documentCount", count)
                .append("sampledDocuments", schema.getInteger("sampledDocuments"))
                .append("indexScore", indexScore)
                .append("schemaScore", schemaScore)
                .append("storageScore", storageScore)
                .append("overallScore", (indexScore + schemaScore + storageScore) / 3)
                .append("recommendations", recommendations));
    }
}
