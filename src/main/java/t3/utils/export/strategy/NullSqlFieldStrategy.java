package t3.utils.export.strategy;

/**
 * What a SQL export writes for a missing or null field.
 */
public enum NullSqlFieldStrategy {
    NULL
}
