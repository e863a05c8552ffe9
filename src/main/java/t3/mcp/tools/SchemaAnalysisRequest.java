/*
 * Names a collection, plus the sample size and sampling method.
 */
package t3.mcp.tools;

record SchemaAnalysisRequest(String connectionId, String database, String collection, Integer sampleSize, String sampleMethod) {
}
