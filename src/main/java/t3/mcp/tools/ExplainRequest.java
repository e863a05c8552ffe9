/*
 * Immutable value of a connection id, database and collection, with filter, sort and projection
 * kept as strings.
 */
package t3.mcp.tools;

record ExplainRequest(String connectionId, String database, String collection, String filter, String sort, String projection) {
}
