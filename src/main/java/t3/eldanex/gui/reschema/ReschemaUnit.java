/*
 * Moves fields of one collection's documents to new paths. reshape copies a document, then applies
 * each mapping entry in insertion order through the has, remove and put helpers, which walk dotted
 * paths one embedded Document at a time. toMap and fromMap use the same keys, which lets
 * ReschemaJob save and copy units.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * Restructures one collection: each document's fields move from their source paths to the
 * target paths of the mapping (dotted paths; fields the mapping doesn't name stay where they
 * are), and the result is written to the target collection of the same database.
 */
public class ReschemaUnit {
    private final ResourceRef collection;
    private final List<ResourceRef> views;
    private final String targetCollection;
    private final Map<String, String> mapping;

    public ReschemaUnit(ResourceRef collection, List<ResourceRef> views, String targetCollection, Map<String, String> mapping) {
        this.collection = collection;
        // These copies keep the unit apart from later changes to the caller's collections, and the
        // LinkedHashMap keeps the caller's mapping order, which reshape depends on.
        this.views = new ArrayList<>(views);
        this.targetCollection = targetCollection;
        this.mapping = new LinkedHashMap<>(mapping);
    }

    static ReschemaUnit fromMap(Map map) {
        List<ResourceRef> views = new ArrayList<>();
        for (Object view : (List) map.get("views"))
            views.add(ResourceRef.fromMap((Map) view));
        return new ReschemaUnit(ResourceRef.fromMap((Map) map.get("collection")), views,
                (String) map.get("targetCollection"), (Map<String, String>) map.get("mapping"));
    }

    Map toMap() {
        List<Map> storedViews = new ArrayList<>();
        for (ResourceRef view : views)
            storedViews.add(view.toMap());
        Map map = new HashMap();
        map.put("collection", collection.toMap());
        map.put("views", storedViews);
        map.put("targetCollection", targetCollection);
        map.put("mapping", new LinkedHashMap<>(mapping));
        return map;
    }

    public ResourceRef getCollection() {
        return collection;
    }

    public List<ResourceRef> getViews() {
        return views;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public Map<String, String> getMapping() {
        return mapping;
    }

    /** The document as the mapping restructures it. */
    public Document reshape(Document source) {
        // The round trip through extended JSON leaves the source untouched and makes every nested
        // Document a new object, while extended mode keeps BSON types such as ObjectId and dates.
        Document result = Document.parse(source.toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build()));
        // Entries run in order, and each one sees the result of the entries before it: {x -> y, y
        // -> z} moves x to y and then on to z. Likewise a.b -> c turns {a: {b: 1, x: 2}} into {a:
        // {x: 2}, c: 1}.
        for (Map.Entry<String, String> move : mapping.entrySet()) {
            // remove returns null both for an absent path and for a null value, so has tells the
            // two apart: a field set to null still moves, and an absent field creates no target.
            boolean present = has(result, move.getKey());
            Object value = remove(result, move.getKey());
            if (present)
                put(result, move.getValue(), value);
        }
        return result;
    }

    private static boolean has(Document document, String path) {
        int dot = path.indexOf('.');
        if (dot < 0)
            return document.containsKey(path);
        Object inner = document.get(path.substring(0, dot));
        // A path that runs through an array, a scalar or a missing field counts as absent, and
        // remove then changes nothing.
        return inner instanceof Document && has((Document) inner, path.substring(dot + 1));
    }

    private static Object remove(Document document, String path) {
        int dot = path.indexOf('.');
        if (dot < 0)
            return document.remove(path);
        Object inner = document.get(path.substring(0, dot));
        return inner instanceof Document ? remove((Document) inner, path.substring(dot + 1)) : null;
    }

    private static void put(Document document, String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            document.put(path, value);
            return;
        }
        Object inner = document.get(path.substring(0, dot));
        // A missing or non-document step is replaced by a new empty Document, so putting a.b into
        // {a: 5} gives {a: {b: value}}.
        if (!(inner instanceof Document)) {
            inner = new Document();
            document.put(path.substring(0, dot), inner);
        }
        put((Document) inner, path.substring(dot + 1), value);
    }

    public String describe() {
        // Reads like "db.orders -> db.orders2 {a.b=c}", using ResourceRef.toString and the map's
        // own format.
        return collection + " -> " + collection.getDatabase() + "." + targetCollection + " " + mapping;
    }
}
