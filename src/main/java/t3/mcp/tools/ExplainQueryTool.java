/*
 * Builds a find command from the request's collection, filter, sort and projection, then runs it
 * through the server's explain command at executionStats verbosity. The reply holds the raw
 * explain output and a short summary. The summary lists the winning plan's stage and index names,
 * gathered by a depth-first walk of the plan tree, and four counters from executionStats. It adds
 * a warning when a collection scan appears anywhere in that tree.
 */
package t3.mcp.tools;

import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.mcp.context.ServiceContext;

/** explain_query: explain("executionStats") of a find, with a short summary. */
class ExplainQueryTool extends MongoTool {

    ExplainQueryTool(ServiceContext context) {
        super(context);
    }

    String execute(ExplainRequest request) {
        final MongoDatabase db = database(request.connectionId(), request.database());
        final Document find = new Document("find", required(request.collection(), "collection"))
                .append("filter", parse(request.filter(), "filter"));
        final Document sort = parse(request.sort(), "sort");
        final Document projection = parse(request.projection(), "projection");
        // parse turns a null or blank argument into an empty document, so sort and projection are
        // added only when they have content.
        if (!sort.isEmpty()) {
            find.append("sort", sort);
        }
        if (!projection.isEmpty()) {
            find.append("projection", projection);
        }
        // executionStats verbosity makes the server run the winning plan and report its counters,
        // not just the chosen plan.
        final Document explain = db.runCommand(new Document("explain", find).append("verbosity", "executionStats"));

        // Each level falls back to an empty document, so a reply without queryPlanner or
        // winningPlan yields empty stage and index lists instead of a null.
        final Document planner = (Document) explain.getOrDefault("queryPlanner", new Document());
        final Document winning = (Document) planner.getOrDefault("winningPlan", new Document());
        final List<String> stages = new ArrayList<>();
        final List<String> indexes = new ArrayList<>();
        // Lists are filled in pre-order: a FETCH plan whose inputStage is an IXSCAN on index a_1
        // gives stages [FETCH, IXSCAN] and indexes [a_1].
        collectStages(winning, stages, indexes);
        // number() reads a missing or non-numeric counter as 0.
        final Document stats = (Document) explain.getOrDefault("executionStats", new Document());

        final Document summary = new Document("stages", stages)
                .append("indexesUsed", indexes)
                .append("nReturned", number(stats, "nReturned"))
                .append("totalDocsExamined", number(stats, "totalDocsExamined"))
                .append("totalKeysExamined", number(stats, "totalKeysExamined"))
                .append("executionTimeMillis", number(stats, "executionTimeMillis"));
        // Matches the exact stage name at any depth of the walked tree, not only at the root.
        if (stages.contains("COLLSCAN")) {
            summary.append("warning", "COLLSCAN: the query scans the whole collection; an index on the filter fields would help.");
        }
        return toJson(new Document("summary", summary).append("explain", explain));
    }

    /**
     * A node's own stage and index name are recorded before its children: first the single child
     * under inputStage, then each document in the inputStages list, in order.
     */
    private static void collectStages(Document plan, List<String> stages, List<String> indexes) {
        if (plan == null || plan.isEmpty()) {
            return;
        }
        // When the node carries a queryPlan field, that nested document is read in its place.
        final Document inner = plan.containsKey("queryPlan") ? (Document) plan.get("queryPlan") : plan;
        if (inner.getString("stage") != null) {
            stages.add(inner.getString("stage"));
        }
        if (inner.getString("indexName") != null) {
            indexes.add(inner.getString("indexName"));
        }
        if (inner.get("inputStage") instanceof Document) {
            collectStages((Document) inner.get("inputStage"), stages, indexes);
        }
        if (inner.get("inputStages") instanceof List) {
            for (Object child : (List<?>) inner.get("inputStages")) {
                if (child instanceof Document) {
                    collectStages((Document) child, stages, indexes);
                }
            }
        }
    }
}
