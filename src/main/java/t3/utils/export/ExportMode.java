package t3.utils.export;

/**
 * What a write does with a target document that has the same _id.
 */
public enum ExportMode {
    OVERWRITE_EXISTING
}
