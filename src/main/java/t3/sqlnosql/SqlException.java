package t3.sqlnosql;

/**
 * Failure of a SQL operation; carries the statement that failed, if any.
 */
public class SqlException extends RuntimeException {

    private final String sql;

    public SqlException(String message, Throwable cause) {
        super(message, cause);
        this.sql = null;
    }

    public SqlException(String what, String sql, Throwable cause) {
        super(what + " failed: " + (cause != null ? cause.getMessage() : "") + (sql == null || sql.isEmpty() ? "" : " [" + sql + "]"), cause);
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
