/*
 * Lists the SQL database kinds the connection dialogs offer, each with a display label, a
 * SqlFormat and a default port. The of method maps a format back to a kind.
 */
package app.utils.connman;

import t3.sqlnosql.SqlFormat;

/**
 * Kind of SQL database offered by the SQL connection dialogs.
 */
public enum DbType {
    POSTGRESQL("PostgreSQL", SqlFormat.POSTGRE, 5432),
    DB2("DB2", SqlFormat.DB2, 50000),
    OTHER("Other", null, 0);

    private final String label;
    private final SqlFormat sqlFormat;
    private final int defaultPort;

    DbType(String label, SqlFormat sqlFormat, int defaultPort) {
        this.label = label;
        this.sqlFormat = sqlFormat;
        this.defaultPort = defaultPort;
    }

    public String getLabel() {
        return label;
    }

    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public static DbType of(SqlFormat format) {
        for (DbType t : values()) {
            // OTHER holds a null format, so of(null) matches OTHER in this loop.
            if (t.sqlFormat == format) {
                return t;
            }
        }
        // POSTGRE_9_2 is held by no constant, so it is mapped to POSTGRESQL here. Any other
        // unmatched format becomes OTHER.
        return format == SqlFormat.POSTGRE_9_2 ? POSTGRESQL : OTHER;
    }
}
