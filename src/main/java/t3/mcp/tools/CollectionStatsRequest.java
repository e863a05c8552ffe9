/*
 * Immutable value of a connection id, a database name and a collection name.
 */
package t3.mcp.tools;

record CollectionStatsRequest(String connectionId, String database, String collection) {
}
