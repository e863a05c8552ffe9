/*
 * Arguments of the database listing: connection id and count switch.
 */
package t3.mcp.tools;

record DatabaseListRequest(String connectionId, Boolean includeCollectionCounts) {
}
