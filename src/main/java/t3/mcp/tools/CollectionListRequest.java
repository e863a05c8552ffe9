/*
 * Immutable value of a connection id, a database name and an includeStats flag that may be null.
 */
package t3.mcp.tools;

record CollectionListRequest(String connectionId, String database, Boolean includeStats) {
}
