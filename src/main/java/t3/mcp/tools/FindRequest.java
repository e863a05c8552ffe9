/*
 * Arguments of a find: target collection, query options and paging.
 */
package t3.mcp.tools;

record FindRequest(String connectionId, String database, String collection, QueryOptions query, PageOptions page) {
}
