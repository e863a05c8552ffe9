/*
 * One row, kept as the ordered column-name list plus a map from name to value; get returns null
 * for a name that was never put.
 */
package t3.sqlnosql.jdbc2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One result row, its values looked up by column name.
 */
public class ResultSetData {
    private final List<String> columns;
    private final Map<String, ResultRow> values = new HashMap<>();

    public ResultSetData(List<String> columns) {
        this.columns = columns;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void put(String column, ResultRow value) {
        values.put(column, value);
    }

    public ResultRow get(String column) {
        return values.get(column);
    }
}
