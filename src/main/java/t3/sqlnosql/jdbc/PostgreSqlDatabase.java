/*
 * Supplies PostgreSQL statement builders and opens PostgreSQL JDBC connections through a port
 * forward. It returns a schema-based connection whose close hook also closes the forward. The two
 * factories differ only in the SqlFormat that is passed on to the builders.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.PostgreSqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

public class PostgreSqlDatabase extends AbstractDatabase {

    private PostgreSqlDatabase(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static PostgreSqlDatabase createPostgreSql() {
        return new PostgreSqlDatabase(SqlFormat.POSTGRE);
    }

    public static PostgreSqlDatabase createPostgreSql92() {
        return new PostgreSqlDatabase(SqlFormat.POSTGRE_9_2);
    }

    @Override
    public StatementBuilder createStatementBuilder() {
        return new PostgreSqlStatementBuilder(getSqlFormat());
    }

    @Override
    protected SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        properties.put("user", getConnectionInfo().getUsername());
        properties.put("password", getConnectionInfo().getPassword().getValue());
        // The database name is given both as a property and in the URL path.
        properties.put("database", getConnectionInfo().getDatabaseName());

        // These are added after the fixed entries, so driver properties can override user,
        // password and database.
        properties.putAll(getConnectionInfo().getDriverProperties());

        final PortForward pf = openPortForward();

        try {
            final Connection connection = connect("jdbc:postgresql://" + pf.getHost() + ":" + pf.getPort() + "/" + getConnectionInfo().getDatabaseName(), properties);
            return new SchemaSqlConnection(this, getConnectionInfo(), connection, this::createStatementBuilder, new PostgreSqlConverter())
                    .addCloseHook(pf::close);
        } catch (Exception e) {
            // Closed here because no connection holds its close hook yet, so the forward would
            // otherwise stay open when connecting fails.
            pf.close();
            throw e;
        }
    }
}
