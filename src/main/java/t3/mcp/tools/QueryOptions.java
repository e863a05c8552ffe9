/*
 * Filter, sort and projection as JSON text, parsed by the tool.
 */
package t3.mcp.tools;

record QueryOptions(String filter, String sort, String projection) {
}
