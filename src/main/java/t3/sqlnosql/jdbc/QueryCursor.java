/*
 * Wraps an open Statement and its ResultSet as an iterator of rows. The constructor reads the
 * result metadata once into a column list, so every row array lines up with getColumns by index.
 * hasNext advances the result set lazily and caches the answer until next consumes it, so repeated
 * hasNext calls skip no rows. nextRow repackages one row for lookup by column name. close releases
 * the result set before the statement.
 */
package t3.sqlnosql.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.jdbc2.ResultColumn;
import t3.sqlnosql.jdbc2.ResultRow;
import t3.sqlnosql.jdbc2.ResultSetData;

/**
 * Iterates the rows of a query; closing it closes the result set and the statement.
 */
public class QueryCursor implements Iterator<ResultRow[]>, AutoCloseable {
    private final SqlConnection connection;
    private final Statement statement;
    private final ResultSet resultSet;
    private final List<ResultColumn> columns = new ArrayList<>();
    /**
     * Null means the result set has not yet been advanced for the next row; TRUE or FALSE caches
     * the result of that advance.
     */
    private Boolean hasNext;

    QueryCursor(SqlConnection connection, Statement statement, ResultSet resultSet) throws SQLException {
        this.connection = connection;
        this.statement = statement;
        this.resultSet = resultSet;
        final ResultSetMetaData md = resultSet.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            // JDBC columns are 1-based; the label honours aliases, so SELECT id AS key gives a
            // column named key.
            columns.add(new ResultColumn(md.getColumnLabel(i), md.getColumnType(i), md.getColumnTypeName(i)));
        }
    }

    public List<ResultColumn> getColumns() {
        return columns;
    }

    @Override
    public boolean hasNext() {
        if (hasNext == null) {
            try {
                hasNext = resultSet.next();
            } catch (SQLException e) {
                throw new SqlException("Unable to read row: " + e.getMessage(), e);
            }
        }
        return hasNext;
    }

    @Override
    public ResultRow[] next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Cleared so that the following hasNext moves the cursor on instead of reusing this
        // answer.
        hasNext = null;
        final ResultRow[] row = new ResultRow[columns.size()];
        try {
            for (int i = 0; i < row.length; i++) {
                row[i] = new ResultRow(columns.get(i), resultSet.getObject(i + 1));
            }
        } catch (SQLException e) {
            throw new SqlException("Unable to read row: " + e.getMessage(), e);
        }
        return row;
    }

    public ResultSetData nextRow() {
        final ResultRow[] row = next();
        final List<String> names = new ArrayList<>();
        for (ResultColumn c : columns) {
            names.add(c.getName());
        }
        final ResultSetData data = new ResultSetData(names);
        for (ResultRow r : row) {
            // Keyed by name, so two columns with the same label keep only the later value.
            data.put(r.getColumn().getName(), r);
        }
        return data;
    }

    @Override
    public void close() {
        try {
            try {
                resultSet.close();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            Logger.warn(e);
        }
    }
}
