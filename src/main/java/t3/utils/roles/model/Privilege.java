/*
 * Models one privilege entry: a resource that is either a database and collection pair or the
 * cluster, plus the action names allowed on it. fromDocument reads a privilege document from a
 * role, toMap writes it back as nested maps for commands, and toString gives a short label. The
 * cluster flag picks the resource shape in all three.
 */
package t3.utils.roles.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;

/**
 * Actions allowed on a resource: a database, a collection of it ("" for every one), or the cluster.
 */
public class Privilege {

    private final String database;
    private final String collection;
    private final boolean cluster;
    private final List<String> actions;

    public Privilege(String database, String collection, List<String> actions) {
        this(database, collection, false, actions);
    }

    private Privilege(String database, String collection, boolean cluster, List<String> actions) {
        this.database = database;
        this.collection = collection;
        this.cluster = cluster;
        // Copies the list, so later changes to the caller's list do not reach this privilege.
        this.actions = new ArrayList<>(actions);
    }

    public static Privilege cluster(List<String> actions) {
        return new Privilege(null, null, true, actions);
    }

    /** Reads one entry of a role's "privileges" array. */
    public static Privilege fromDocument(Document document) {
        // A missing resource becomes an empty document, so the reads below give null fields
        // instead of failing.
        final Document resource = document.get("resource", new Document());
        final List<String> actions = document.getList("actions", String.class, new ArrayList<>());
        // Only a Boolean true counts; a missing or non-Boolean cluster value falls through to a
        // database resource.
        if (Boolean.TRUE.equals(resource.get("cluster"))) {
            return cluster(actions);
        }
        return new Privilege(resource.getString("db"), resource.getString("collection"), actions);
    }

    public Map<String, Object> toMap() {
        final Map<String, Object> resource = new LinkedHashMap<>();
        if (cluster) {
            resource.put("cluster", true);
        } else {
            // A null database or collection is written as an empty string, so a resource read
            // without those keys is written back with empty values.
            resource.put("db", database == null ? "" : database);
            resource.put("collection", collection == null ? "" : collection);
        }
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("resource", resource);
        map.put("actions", actions);
        return map;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public boolean isCluster() {
        return cluster;
    }

    public List<String> getActions() {
        return actions;
    }

    /** "db.collection: find, insert"; an empty part means any. */
    @Override
    public String toString() {
        // For example, database "shop" with a null collection and actions find and insert gives
        // "shop.*: find, insert"; a cluster privilege gives "cluster: find, insert".
        final String resource = cluster ? "cluster" : (database == null || database.isEmpty() ? "*" : database) + "."
                + (collection == null || collection.isEmpty() ? "*" : collection);
        return resource + ": " + String.join(", ", actions);
    }
}
