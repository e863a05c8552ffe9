/*
 * Mutable select description holding a table, result columns, an optional condition and a row
 * limit. It is created by the static factories and filled in with setters that return this for
 * chaining.
 */
package t3.sqlnosql.query;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class SelectQuery {

    public String tableName;
    public List columns;
    public Expression condition;
    public int limit;

    {
        // Runs on every construction, so the limit stays -1 until setLimit is called.
        limit = -1;
    }

    public static SelectQuery selectColumns(String... columns) {
        return selectColumnList(List.of(columns));
    }

    /**
     * An empty list is rejected. List.copyOf takes an unmodifiable copy and rejects null columns,
     * so later changes to the caller's list never reach the query.
     */
    public static SelectQuery selectColumnList(List columns) {
        if (columns.isEmpty())
            throw new IllegalArgumentException("A query requires at least one result column.");
        SelectQuery selectQuery = new SelectQuery();
        selectQuery.columns = List.copyOf(columns);
        return selectQuery;
    }

    /**
     * Only the table name is null-checked; the condition and limit setters accept any value.
     */
    public SelectQuery setTableName(String tableName) {
        Validate.notNull(tableName);
        this.tableName = tableName;
        return this;
    }

    public SelectQuery setCondition(Expression condition) {
        this.condition = condition;
        return this;
    }

    public SelectQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
