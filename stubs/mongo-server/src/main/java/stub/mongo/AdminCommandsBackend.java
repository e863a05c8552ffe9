/*
 * Stand-in for a MongoDB server's collection administration commands, which the in-memory server of
 * de.bwaldvogel:mongo-java-server lacks: collMod (validator, validation level and action; hiding an
 * index), reIndex, explain of a find (always a collection scan), and views. Validators are stored and listed by listCollections but not enforced;
 * views are kept in memory and read (find, aggregate, count) through their pipeline.
 */
package stub.mongo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.exception.NamespaceExistsException;
import de.bwaldvogel.mongo.oplog.NoopOplog;
import io.netty.channel.Channel;

public class AdminCommandsBackend extends UserRoleBackend {

    private static final List<String> VALIDATION_OPTIONS = List.of("validator", "validationLevel", "validationAction");

    /** Per "db.collection": the validation options given to create or collMod. */
    private final Map<String, Document> options = new LinkedHashMap<>();
    /** Per "db.view": {viewOn, pipeline}. */
    private final Map<String, Document> views = new LinkedHashMap<>();

    @Override
    public synchronized Document handleCommand(Channel channel, String database, String command, Document query) {
        String ns = database + "." + query.get(command);
        boolean view = views.containsKey(ns);
        switch (command) {
            case "create":
                return create(channel, database, query, ns);
            case "collMod":
                return collMod(database, query, ns);
            case "reIndex":
                return reIndex(channel, database, (String) query.get(command), ns);
            case "listCollections":
                return listCollections(channel, database, query);
            case "explain":
                // Only a find is explained: the inner document is always read as one, whereas a
                // real MongoDB server also explains aggregate, count, distinct and other commands.
                return explain(channel, database, (Document) query.get(command));
            case "drop":
                if (view) {
                    views.remove(ns);
                    return new Document("ns", ns).append("ok", 1.0);
                }
                options.remove(ns);
                break;
            case "find":
            case "count":
            case "aggregate":
                if (view) {
                    return readView(channel, database, command, query);
                }
                break;
            case "insert":
            case "update":
            case "delete":
            case "findAndModify":
            case "createIndexes":
                if (view) {
                    throw notOnView(ns);
                }
                break;
            case "dropDatabase":
                options.keySet().removeIf(key -> key.startsWith(database + "."));
                views.keySet().removeIf(key -> key.startsWith(database + "."));
                break;
            case "renameCollection": {
                Document response = super.handleCommand(channel, database, command, query);
                Document moved = options.remove(String.valueOf(query.get(command)));
                if (moved != null) {
                    options.put(String.valueOf(query.get("to")), moved);
                }
                return response;
            }
            default:
                break;
        }
        return super.handleCommand(channel, database, command, query);
    }

    /** explain of a find: the stand-in has no query planner, so every find is a collection scan. */
    private Document explain(Channel channel, String database, Document find) {
        Object filter = find.containsKey("filter") ? find.get("filter") : new Document();
        Object returned = super.handleCommand(channel, database, "count", new Document("count", find.get("find")).append("query", filter)).get("n");
        Object examined = super.handleCommand(channel, database, "count", new Document("count", find.get("find"))).get("n");
        // totalKeysExamined and executionTimeMillis are fixed at 0 here, while a real MongoDB
        // server reports the measured time and, when it uses an index, the keys it read.
        return new Document("queryPlanner", new Document("namespace", database + "." + find.get("find"))
                .append("winningPlan", new Document("stage", "COLLSCAN").append("filter", filter)))
                .append("executionStats", new Document("nReturned", returned).append("totalDocsExamined", examined)
                        .append("totalKeysExamined", 0).append("executionTimeMillis", 0))
                .append("ok", 1.0);
    }

    private static MongoServerError notOnView(String ns) {
        return new MongoServerError(166, "CommandNotSupportedOnView", "Namespace " + ns + " is a view, not a collection");
    }

    private MongoCollection<?> collection(String database, String name, String ns) {
        if (views.containsKey(ns)) {
            throw notOnView(ns);
        }
        MongoCollection<?> collection = resolveDatabase(database).resolveCollection(name, false);
        if (collection == null) {
            throw new MongoServerError(26, "NamespaceNotFound", "ns does not exist: " + ns);
        }
        return collection;
    }

    private Document create(Channel channel, String database, Document query, String ns) {
        String name = (String) query.get("create");
        if (views.containsKey(ns) || query.containsKey("viewOn") && resolveDatabase(database).resolveCollection(name, false) != null) {
            throw new NamespaceExistsException("Collection " + ns + " already exists.");
        }
        if (query.containsKey("viewOn")) {
            Object pipeline = query.get("pipeline");
            views.put(ns, new Document("viewOn", query.get("viewOn"))
                    .append("pipeline", pipeline != null ? pipeline : new ArrayList<>()));
            return new Document("ok", 1.0);
        }
        Document response = super.handleCommand(channel, database, "create", query);
        Document validation = new Document();
        for (String key : VALIDATION_OPTIONS) {
            if (query.containsKey(key)) {
                validation.put(key, query.get(key));
            }
        }
        if (!validation.isEmpty()) {
            options.put(ns, validation);
        }
        return response;
    }

    private Document collMod(String database, Document query, String ns) {
        collection(database, (String) query.get("collMod"), ns);
        Document response = new Document();
        if (query.get("index") instanceof Document) {
            response.putAll(hideIndex(database, (Document) query.get("index"), ns));
        }
        for (String key : VALIDATION_OPTIONS) {
            if (query.containsKey(key)) {
                options.computeIfAbsent(ns, k -> new Document()).put(key, query.get(key));
            }
        }
        return response.append("ok", 1.0);
    }

    /** Sets or clears the index's hidden flag in its stored spec, which listIndexes returns. */
    private Document hideIndex(String database, Document index, String ns) {
        MongoCollection<?> specs = resolveDatabase(database).resolveCollection("system.indexes", false);
        Document selector = index.containsKey("name") ? new Document("ns", ns).append("name", index.get("name"))
                : new Document("ns", ns).append("key", index.get("keyPattern"));
        Document spec = null;
        for (Document d : specs != null ? specs.handleQuery(selector) : List.<Document>of()) {
            spec = d;
        }
        if (spec == null) {
            throw new MongoServerError(27, "IndexNotFound", "cannot find index " + index + " for ns " + ns);
        }
        if ("_id_".equals(spec.get("name"))) {
            throw new MongoServerError(72, "InvalidOptions", "cannot modify hidden field of the _id_ index");
        }
        boolean was = Boolean.TRUE.equals(spec.get("hidden"));
        boolean hidden = Boolean.TRUE.equals(index.get("hidden"));
        Document update = hidden ? new Document("$set", new Document("hidden", true))
                : new Document("$unset", new Document("hidden", ""));
        specs.updateDocuments(selector, update, ArrayFilters.empty(), false, false, NoopOplog.get());
        return new Document("hidden_old", was).append("hidden_new", hidden);
    }

    /** Drops the collection's indexes and builds them again from their specs. */
    private Document reIndex(Channel channel, String database, String name, String ns) {
        collection(database, name, ns);
        MongoCollection<?> specsCollection = resolveDatabase(database).resolveCollection("system.indexes", false);
        List<Document> specs = new ArrayList<>();
        List<Document> listed = new ArrayList<>();
        for (Document spec : specsCollection.handleQuery(new Document("ns", ns))) {
            specs.add(spec.cloneDeeply());
            Document shown = spec.cloneDeeply();
            shown.remove("ns");
            listed.add(shown);
        }
        for (Document spec : specs) {
            super.handleCommand(channel, database, "dropIndexes",
                    new Document("dropIndexes", name).append("index", spec.get("key")));
        }
        super.handleCommand(channel, database, "createIndexes", new Document("createIndexes", name).append("indexes", specs));
        int rebuilt = 0;
        for (Document spec : specsCollection.handleQuery(new Document("ns", ns))) {
            rebuilt++;
        }
        return new Document("nIndexesWas", specs.size()).append("nIndexes", rebuilt).append("indexes", listed)
                .append("ok", 1.0);
    }

    @SuppressWarnings("unchecked")
    private Document listCollections(Channel channel, String database, Document query) {
        Document response = super.handleCommand(channel, database, "listCollections", query);
        List<Document> batch = (List<Document>) ((Document) response.get("cursor")).get("firstBatch");
        for (Document info : batch) {
            Document validation = options.get(database + "." + info.get("name"));
            if (validation != null) {
                info.put("options", validation.cloneDeeply());
            }
        }
        views.forEach((ns, view) -> {
            if (ns.startsWith(database + ".")) {
                batch.add(new Document("name", ns.substring(database.length() + 1)).append("type", "view")
                        .append("options", view.cloneDeeply()).append("info", new Document("readOnly", true)));
            }
        });
        if (query.get("filter") instanceof Document) {
            Document filter = (Document) query.get("filter");
            batch.removeIf(info -> !new DefaultQueryMatcher().matches(info, filter));
        }
        return response;
    }

    /** find, count or aggregate on a view: its pipeline (and those of the views it reads) on the source collection. */
    @SuppressWarnings("unchecked")
    private Document readView(Channel channel, String database, String command, Document query) {
        String name = (String) query.get(command);
        List<Document> stages = new ArrayList<>();
        if (command.equals("aggregate")) {
            stages.addAll((List<Document>) query.get("pipeline"));
        } else {
            stages.add(new Document("$match", query.getOrDefault(command.equals("find") ? "filter" : "query", new Document())));
            if (query.get("sort") instanceof Document && !((Document) query.get("sort")).isEmpty()) {
                stages.add(new Document("$sort", query.get("sort")));
            }
            if (query.get("skip") instanceof Number && ((Number) query.get("skip")).intValue() > 0) {
                stages.add(new Document("$skip", query.get("skip")));
            }
            if (query.get("limit") instanceof Number && ((Number) query.get("limit")).intValue() != 0) {
                stages.add(new Document("$limit", Math.abs(((Number) query.get("limit")).intValue())));
            }
            if (query.get("projection") instanceof Document && !((Document) query.get("projection")).isEmpty()) {
                stages.add(new Document("$project", query.get("projection")));
            }
        }
        String source = name;
        for (Document view; (view = views.get(database + "." + source)) != null; source = (String) view.get("viewOn")) {
            List<Document> pipeline = new ArrayList<>();
            for (Object stage : (List<Object>) view.get("pipeline")) {
                pipeline.add(((Document) stage).cloneDeeply());
            }
            pipeline.addAll(stages);
            stages = pipeline;
        }
        Document response = super.handleCommand(channel, database, "aggregate",
                new Document("aggregate", source).append("pipeline", stages).append("cursor", new Document()));
        Document cursor = (Document) response.get("cursor");
        if (command.equals("count")) {
            return new Document("n", ((List<?>) cursor.get("firstBatch")).size()).append("ok", 1.0);
        }
        cursor.put("ns", database + "." + name);
        return response;
    }
}
