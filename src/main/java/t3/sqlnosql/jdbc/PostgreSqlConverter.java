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
 * PostgreSQL values: timestamps (without time zone) go to TimestampConverter, timestamptz values
 * keep their instant, arrays become lists, and driver objects (json, uuid, intervals...) their text.
 */
class PostgreSqlConverter implements ValueConverter {

    @Override
    public Optional<?> convert(ResultRow value) {
        // timestamp and timestamptz columns (and their arrays) both report JDBC type 93
        final boolean withZone = value.getColumn() != null
                && String.valueOf(value.getColumn().getTypeName()).endsWith("timestamptz");
        return Optional.ofNullable(value(value.getValue(), withZone));
    }

    // Array elements (and the arrays of a multi-dimensional array) are converted like the values.
    private static Object value(Object v, boolean withZone) {
        if (v instanceof Timestamp && withZone) {
            return ((Timestamp) v).toInstant();
        }
        if (v instanceof Timestamp) {
            return new TimestampConverter().convert(new ResultRow(null, v)).orElse(null);
        }
        if (v instanceof PGobject) {
            return ((PGobject) v).getValue();
        }
        if (v instanceof Array) {
            try {
                return value(((Array) v).getArray(), withZone);
            } catch (SQLException e) {
                throw new SqlException("Unable to read array: " + e.getMessage(), e);
            }
        }
        if (v instanceof Object[]) {
            final List<Object> list = new ArrayList<>();
            for (Object o : (Object[]) v) {
                list.add(value(o, withZone));
            }
            return list;
        }
        return v;
    }
}
