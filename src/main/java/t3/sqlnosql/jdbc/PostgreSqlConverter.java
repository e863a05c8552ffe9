package t3.sqlnosql.jdbc;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Optional;

import org.postgresql.util.PGobject;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.jdbc2.ResultRow;

/**
 * PostgreSQL values: timestamps become instants, arrays lists, and driver objects (json, uuid,
 * intervals...) their text.
 */
class PostgreSqlConverter implements ValueConverter {

    @Override
    public Optional<?> convert(ResultRow value) {
        final Object v = value.getValue();
        if (v == null) {
            return Optional.empty();
        }
        if (v instanceof Timestamp) {
            return Optional.of(((Timestamp) v).toInstant());
        }
        if (v instanceof PGobject) {
            return Optional.ofNullable(((PGobject) v).getValue());
        }
        if (v instanceof Array) {
            try {
                return Optional.of(Arrays.asList((Object[]) ((Array) v).getArray()));
            } catch (SQLException e) {
                throw new SqlException("Unable to read array: " + e.getMessage(), e);
            }
        }
        return Optional.of(v);
    }
}
