/*
 * Optional paging; null limit or skip lets the tool's defaults apply.
 */
package t3.mcp.tools;

record PageOptions(Integer limit, Integer skip) {
}
