package t3.sqlnosql.jdbc;

import java.util.Optional;

import t3.sqlnosql.jdbc2.ResultRow;

/**
 * Turns a JDBC value into the value used by the program; empty for SQL NULL.
 */
public interface ValueConverter {
    Optional<?> convert(ResultRow value);
}
