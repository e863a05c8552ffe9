/*
 * Kinds of saved source; each name is the "type" entry toMap writes.
 */
package t3.utils.export.source;

public enum ExportSourceType {
    COLLECTION,
    QUERY
}
