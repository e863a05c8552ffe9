/*
 * Base for database kinds. forFormat maps a SqlFormat to its concrete factory. open stores the
 * settings and hands over to the subclass's openConnection, which can use openPortForward and
 * connect. The stored ConnectionInfo is shared state read by those helpers, so open must run
 * before either of them; a later open replaces it.
 */
package t3.sqlnosql.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshTunnelFactory;

/**
 * A kind of SQL database: opens a {@link SqlConnection} for a saved connection.
 */
public abstract class AbstractDatabase {

    private final SqlFormat sqlFormat;
    private ConnectionInfo connectionInfo;

    protected AbstractDatabase(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    public static AbstractDatabase forFormat(SqlFormat format) {
        // Only POSTGRE, POSTGRE_9_2 and DB2 are handled; every other format, including all Oracle
        // and MySQL ones, throws.
        switch (format) {
            case POSTGRE:
                return PostgreSqlDatabase.createPostgreSql();
            case POSTGRE_9_2:
                return PostgreSqlDatabase.createPostgreSql92();
            case DB2:
                return Db2Database.create();
            default:
                throw new IllegalArgumentException("Unsupported SQL database: " + format);
        }
    }

    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * Opens a connection for the given settings (through their SSH tunnel, if any).
     */
    public SqlConnection open(ConnectionInfo info) throws Exception {
        // Set before openConnection because openPortForward reads the host, port and SSH settings
        // from this field.
        this.connectionInfo = info;
        return openConnection();
    }

    protected PortForward openPortForward() throws SshException {
        return new PortForward(SshTunnelFactory.forSettings(connectionInfo.getSshSettings())
                .openTunnel(connectionInfo.getHost(), connectionInfo.getPort()));
    }

    protected Connection connect(String url, Properties properties) throws SQLException {
        // Plain DriverManager lookup: a driver that accepts the URL must be available to it.
        return DriverManager.getConnection(url, properties);
    }

    public abstract StatementBuilder createStatementBuilder();

    protected abstract SqlConnection openConnection() throws Exception;
}
