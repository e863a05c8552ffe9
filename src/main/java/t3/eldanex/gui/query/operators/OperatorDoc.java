/*
 * Lists the aggregation stages offered in completion help, each as the stage key exactly as typed
 * plus a one-line definition. Callers read both through the getters. The constants are declared in
 * alphabetical order, and values() returns them in that order.
 */
package t3.eldanex.gui.query.operators;

/**
 * Aggregation pipeline stages with the short definition shown in completion help.
 */
public enum OperatorDoc {
    /**
     * The first argument keeps its leading dollar sign and the case used inside a pipeline, so it
     * can be compared directly with stage keys found in query text.
     */
    ADDFIELDS("$addFields", "Adds new fields to documents. Outputs documents that contain all existing fields and the newly added fields."),
    BUCKET("$bucket", "Groups incoming documents into buckets by a specified expression and bucket boundaries."),
    BUCKETAUTO("$bucketAuto", "Groups incoming documents into a specified number of buckets, with boundaries chosen to distribute the documents evenly."),
    COLLSTATS("$collStats", "Returns statistics about the collection or view."),
    COUNT("$count", "Returns a count of the number of documents at this stage of the pipeline."),
    CURRENTOP("$currentOp", "Returns information on active and dormant operations. Must be the first stage and run on the admin database."),
    DENSIFY("$densify", "Creates new documents to fill gaps in a sequence of values of a field."),
    DOCUMENTS("$documents", "Returns literal documents from input values."),
    FACET("$facet", "Processes multiple sub-pipelines on the same set of input documents in a single stage."),
    FILL("$fill", "Populates null and missing field values within documents."),
    GEONEAR("$geoNear", "Returns documents ordered by proximity to a geospatial point. Must be the first stage and requires a geospatial index."),
    GRAPHLOOKUP("$graphLookup", "Performs a recursive search on a collection and adds the matches as an array field to each document."),
    GROUP("$group", "Groups input documents by a specified identifier expression and applies accumulator expressions to each group."),
    INDEXSTATS("$indexStats", "Returns statistics about the use of each index of the collection."),
    LIMIT("$limit", "Passes the first n documents unmodified to the pipeline."),
    LISTLOCALSESSIONS("$listLocalSessions", "Lists the sessions cached in memory by the server the operation runs on."),
    LISTSAMPLEDQUERIES("$listSampledQueries", "Returns sampled queries for all collections or for a specific collection."),
    LISTSEARCHINDEXES("$listSearchIndexes", "Returns information about the search indexes of a collection."),
    LISTSESSIONS("$listSessions", "Lists all sessions stored in the system.sessions collection."),
    LOOKUP("$lookup", "Performs a left outer join with another collection of the same database."),
    MATCH("$match", "Filters the documents to pass only those that match the specified conditions."),
    MERGE("$merge", "Writes the resulting documents of the pipeline to a collection. Must be the last stage."),
    OUT("$out", "Writes the resulting documents of the pipeline to a collection, replacing it. Must be the last stage."),
    PLANCACHESTATS("$planCacheStats", "Returns plan cache information for a collection."),
    PROJECT("$project", "Reshapes each document: includes, excludes or adds fields."),
    REDACT("$redact", "Restricts the content of each document based on information stored in the documents themselves."),
    REPLACEROOT("$replaceRoot", "Replaces a document with the specified embedded document."),
    /**
     * Marked as an alias, the help text names the other stage by its operator string, so renaming
     * REPLACEROOT's string means editing this text as well.
     */
    REPLACEWITH("$replaceWith", "Replaces a document with the specified embedded document. Alias for $replaceRoot."),
    SAMPLE("$sample", "Randomly selects the specified number of documents from its input."),
    SEARCH("$search", "Performs a full-text search of the specified fields. Available on Atlas clusters."),
    /**
     * Marked as an alias, the help text names ADDFIELDS by its operator string, so the two texts
     * must change together.
     */
    SET("$set", "Adds new fields to documents. Alias for $addFields."),
    SETWINDOWFIELDS("$setWindowFields", "Groups documents into windows and applies operators to the documents in each window."),
    SKIP("$skip", "Skips the first n documents and passes the rest unmodified to the pipeline."),
    SORT("$sort", "Reorders the documents by a specified sort key."),
    SORTBYCOUNT("$sortByCount", "Groups documents by a specified expression and sorts the groups by their count, in descending order."),
    UNIONWITH("$unionWith", "Combines the results of the pipeline with the documents of another collection."),
    UNSET("$unset", "Removes or excludes fields from documents."),
    UNWIND("$unwind", "Deconstructs an array field and outputs one document for each element.");

    /**
     * The stage key as typed, e.g. "$addFields"; it differs from name(), which gives "ADDFIELDS".
     */
    private final String operatorName;
    private final String definition;

    OperatorDoc(String operatorName, String definition) {
        this.operatorName = operatorName;
        this.definition = definition;
    }

    /**
     * To map typed text back to a constant, compare it with this value, not with valueOf, which
     * only accepts the upper-case constant name.
     */
    public String getOperatorName() {
        return operatorName;
    }

    public String getDefinition() {
        return definition;
    }
}
