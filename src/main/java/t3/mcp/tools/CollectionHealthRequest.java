/*
 * Arguments of assess_collection_health; a null sampleSize means 100 documents.
 */
package t3.mcp.tools;

record CollectionHealthRequest(String connectionId, String database, String collection, Integer sampleSize) {
}
