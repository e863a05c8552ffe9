package t3.utils.export.strategy;

/**
 * What a SQL export writes for a field whose value does not fit its column.
 */
public enum BadFieldStrategy {
    NULL
}
