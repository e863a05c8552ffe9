/*
 * Enumerates four policy values; no behavior is attached to them here.
 */
package t3.utils.gridfs;

public enum ConflictPolicy {
    CREATE_COPY, OVERWRITE, SKIP, BREAK;
}
