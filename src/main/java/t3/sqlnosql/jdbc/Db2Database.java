/*
 * Supplies DB2 statement builders and opens DB2 JDBC connections through a port forward.
 * openConnection builds the driver properties, connects to the forwarded host and port, and ties
 * the forward's lifetime to the returned connection.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.Db2StatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

public class Db2Database extends AbstractDatabase {

    private Db2Database(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static Db2Database create() {
        return new Db2Database(SqlFormat.DB2);
    }

    @Override
    public StatementBuilder createStatementBuilder() {
        return new Db2StatementBuilder(getSqlFormat());
    }

    @Override
    protected SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        properties.put("user", getConnectionInfo().getUsername());
        properties.put("password", getConnectionInfo().getPassword().getValue());

        // Driver properties are added after user and password, so they can replace them.
        properties.putAll(getConnectionInfo().getDriverProperties());

        // These two are set last, so they always override a driver property of the same name.
        properties.put("progressiveStreaming", "2");
        properties.put("fullyMaterializeLobData", "true");

        final PortForward pf = openPortForward();

        final String database = getConnectionInfo().getDatabaseName();

        // On success the forward closes with the connection through its close hook. On failure it
        // is closed here before the exception is rethrown.
        try {
            final Connection connection = connect("jdbc:db2://" + pf.getHost() + ":" + pf.getPort() + "/" + database, properties);
            return new Db2SqlConnection(getConnectionInfo(), connection, this::createStatementBuilder, new Db2ValueConverter())
                    .addCloseHook(pf::close);
        } catch (Exception e) {
            pf.close();
            throw e;
        }
    }
}
