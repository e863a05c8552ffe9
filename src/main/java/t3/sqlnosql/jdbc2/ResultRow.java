/*
 * Pairs one column description with the raw value JDBC returned for it; getStringValue gives that
 * value's toString, or null for SQL NULL.
 */
package t3.sqlnosql.jdbc2;

/**
 * One column value of a result row.
 */
public class ResultRow {
    private final ResultColumn column;
    private final Object value;

    public ResultRow(ResultColumn column, Object value) {
        this.column = column;
        this.value = value;
    }

    public ResultColumn getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }
}
