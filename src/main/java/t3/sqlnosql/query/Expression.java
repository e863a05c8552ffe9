/*
 * Marker interface with no methods that query nodes such as ColumnRef implement.
 */
package t3.sqlnosql.query;

public interface Expression {
}
