/*
 * Implements analyze_schema. execute bounds the sample size, reads a sample with one of four
 * strategies and passes it to analyze, which walks each document recursively into per-path counts
 * and type sets. The static sample and analyze methods are also used by the collection health
 * check. The JSON result gives the number of sampled documents, one entry per path and the
 * sampling method used.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** analyze_schema: field paths, types and presence from a sample of documents. */
class AnalyzeSchemaTool extends MongoTool {

    static final int DEFAULT_SAMPLE = 1000;
    static final int MIN_SAMPLE = 10;
    static final int MAX_SAMPLE = 10000;

    AnalyzeSchemaTool(ServiceContext context) {
        super(context);
    }

    String execute(SchemaAnalysisRequest request) {
        // A null size means 1000; any other value is held within 10..10000, so 5 becomes 10 and
        // 50000 becomes 10000.
        final int size = request.sampleSize() == null ? DEFAULT_SAMPLE
                : Math.max(MIN_SAMPLE, Math.min(MAX_SAMPLE, request.sampleSize()));
        // The method is lower-cased, so "First" and "first" choose the same strategy.
        final String method = request.sampleMethod() == null ? "random" : request.sampleMethod().toLowerCase();
        final List<Document> sample = sample(collection(request.connectionId(), request.database(), request.collection()), method, size);
        return toJson(analyze(sample).append("sampleMethod", method));
    }

    /**
     * "all" ignores size and reads the whole collection. "random" uses the server's $sample stage,
     * while "first" and "last" take the documents with the lowest or highest _id values.
     */
    static List<Document> sample(MongoCollection<Document> collection, String method, int size) {
        switch (method) {
            case "random":
                return collection.aggregate(List.of(new Document("$sample", new Document("size", size)))).into(new ArrayList<>());
            case "first":
                return collection.find().sort(new Document("_id", 1)).limit(size).into(new ArrayList<>());
            case "last":
                return collection.find().sort(new Document("_id", -1)).limit(size).into(new ArrayList<>());
            case "all":
                return collection.find().into(new ArrayList<>());
            default:
                throw new IllegalArgumentException("Unknown sampleMethod: " + method + " (use random, first, last or all)");
        }
    }

    /**
     * Per field path: how many documents have it, its types, and whether the types conflict.
     */
    static Document analyze(List<Document> sample) {
        // The TreeMaps keep the output fields ordered by path, and the TreeSets keep each type
        // list sorted.
        final Map<String, Integer> counts = new TreeMap<>();
        final Map<String, TreeSet<String>> types = new TreeMap<>();
        for (Document doc : sample) {
            walk("", doc, counts, types);
        }
        final List<Document> fields = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            final TreeSet<String> t = types.get(e.getKey());
            fields.add(new Document("path", e.getKey())
                    .append("types", new ArrayList<>(t))
                    .append("presence", sample.isEmpty() ? 0.0 : Math.round(1000.0 * e.getValue() / sample.size()) / 10.0)
                    .append("typeConflict", t.size() > 1));
        }
        return new Document("sampledDocuments", sample.size()).append("fields", fields);
    }

    private static void walk(String prefix, Map<String, Object> doc, Map<String, Integer> counts, Map<String, TreeSet<String>> types) {
        for (Map.Entry<String, Object> e : doc.entrySet()) {
            final String path = prefix + e.getKey();
            counts.merge(path, 1, Integer::sum);
            types.computeIfAbsent(path, k -> new TreeSet<>()).add(typeName(e.getValue()));
            // Only embedded documents are descended into, giving dotted paths such as
            // "address.city". Arrays are recorded as "array" and their elements are not inspected.
            if (e.getValue() instanceof Document) {
                walk(path + ".", (Document) e.getValue(), counts, types);
            }
        }
    }

    private static String typeName(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Document) {
            return "object";
        }
        if (value instanceof List) {
            return "array";
        }
        // Any other value is named by its Java class, for example "String" or "Integer".
        return value.getClass().getSimpleName();
    }
}
