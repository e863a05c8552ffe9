/*
 * Holds the catalog, schema, name and type of one listed object, read from a metadata result row
 * or given directly.
 */
package t3.sqlnosql.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A table, view or synonym as listed by the database metadata.
 */
public class TableInfo {
    private final SqlConnection connection;
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;

    TableInfo(SqlConnection connection, ResultSet rs) throws SQLException {
        // Reads the current row by the standard DatabaseMetaData.getTables column labels; the
        // cursor must already be on a row.
        this(connection, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"));
    }

    TableInfo(SqlConnection connection, String catalog, String schema, String name, String type) {
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Example: schema public and name orders give public.orders; without a schema the result
        // is just orders. No quoting is applied.
        return schema == null ? name : schema + "." + name;
    }
}
