/*
 * Converts one DB2 column value. Null becomes empty, and CLOB and BLOB contents are read whole
 * into a String or a byte array. Timestamps are handed to a new TimestampConverter, and anything
 * else is returned as it is.
 */
package t3.sqlnosql.jdbc;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Optional;

import t3.sqlnosql.SqlException;
import t3.sqlnosql.jdbc2.ResultRow;

/**
 * DB2 values: LOBs are read whole (the connection forces fully materialized LOB data), timestamps
 * go to TimestampConverter.
 */
class Db2ValueConverter implements ValueConverter {

    @Override
    public Optional<?> convert(ResultRow value) {
        final Object v = value.getValue();
        if (v == null) {
            return Optional.empty();
        }
        try {
            if (v instanceof Clob) {
                final Clob clob = (Clob) v;
                // LOB positions start at 1, so (1, length) covers the whole content.
                return Optional.of(clob.getSubString(1, (int) clob.length()));
            }
            if (v instanceof Blob) {
                final Blob blob = (Blob) v;
                return Optional.of(blob.getBytes(1, (int) blob.length()));
            }
        } catch (SQLException e) {
            // Wrapped as an unchecked exception so that convert keeps its signature.
            throw new SqlException("Unable to read LOB: " + e.getMessage(), e);
        }
        if (v instanceof Timestamp) {
            return new TimestampConverter().convert(value);
        }
        return Optional.of(v);
    }
}
