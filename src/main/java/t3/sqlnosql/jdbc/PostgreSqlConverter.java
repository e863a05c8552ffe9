package t3.sqlnosql.jdbc;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.postgresql.util.PGobject;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.jdbc2.ResultRow;

/**
 * PostgreSQL values: timestamps go to TimestampConverter, arrays become lists, and driver objects
 * (json, uuid, intervals...) their text.
 */
class PostgreSqlConverter implements ValueConverter {

    @Override
    public Optional<?> convert(ResultRow value) {
        return Optional.ofNullable(value(value.getValue()));
    }

    // Array elements (and the arrays of a multi-dimensional array) are converted like the values.
    private static Object value(Object v) {
        if (v instanceof Timestamp) {
            return new TimestampConverter().convert(new ResultRow(null, v)).orElse(null);
        }
        if (v instanceof PGobject) {
            return ((PGobject) v).getValue();
        }
        if (v instanceof Array) {
            try {
                return value(((Array) v).getArray());
            } catch (SQLException e) {
                throw new SqlException("Unable to read array: " + e.getMessage(), e);
            }
        }
        if (v instanceof Object[]) {
            final List<Object> list = new ArrayList<>();
            for (Object o : (Object[]) v) {
                list.add(value(o));
            }
            return list;
        }
        return v;
    }
}
