/*
 * Names the connection, database and collection whose indexes are listed.
 */
package t3.mcp.tools;

record IndexListRequest(String connectionId, String database, String collection) {
}
