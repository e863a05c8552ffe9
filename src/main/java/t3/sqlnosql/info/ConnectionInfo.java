/*
 * Holds one editable SQL connection as plain mutable fields. Its defaults describe a new
 * PostgreSQL server on localhost, port 5432, with a fresh random UUID string as id. Every set
 * wraps the password in the nested Password, so callers read it back through
 * getPassword().getValue(), never as a raw string. getDisplayName falls back to host, port and
 * database when no name is given, and toString reuses it, so lists and combos show the same label.
 */
package t3.sqlnosql.info;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import t3.sqlnosql.SqlFormat;
import t3.utils.ai.password.ProtectedPassword;
import t3.utils.ssh.SshSettings;

/**
 * A saved SQL connection: server, database, login, driver properties and optional SSH tunnel.
 */
public class ConnectionInfo {

    /**
     * A password, kept encrypted in memory and in the saved file (see ProtectedPassword); read
     * with getValue when connecting.
     */
    public static class Password {
        private final ProtectedPassword encrypted;

        public Password(String value) {
            // A null value keeps no encrypted form at all; getValue then returns the empty string,
            // the same as for an empty password.
            this.encrypted = value == null ? null : new ProtectedPassword(value.toCharArray());
        }

        public String getValue() {
            return encrypted == null ? "" : encrypted.toPlainString();
        }
    }

    /**
     * Assigned once at construction and never set again, since there is no setter for it.
     */
    private String id = UUID.randomUUID().toString();
    private String name;
    private SqlFormat sqlFormat = SqlFormat.POSTGRE;
    private String host = "localhost";
    private int port = 5432;
    private String databaseName;
    private String username;
    private Password password = new Password("");
    private Map<String, String> driverProperties = new LinkedHashMap<>();
    private SshSettings sshSettings;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        // Example: no name, host localhost, port 5432 and database sales give
        // "localhost:5432/sales"; a null database shows as "null".
        return name != null && !name.isEmpty() ? name : host + ":" + port + "/" + databaseName;
    }

    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    public void setSqlFormat(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Password getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Each call builds a new Password; null becomes one whose getValue is empty.
        this.password = new Password(password);
    }

    public Map<String, String> getDriverProperties() {
        return driverProperties;
    }

    public void setDriverProperties(Map<String, String> driverProperties) {
        this.driverProperties = driverProperties;
    }

    public SshSettings getSshSettings() {
        return sshSettings;
    }

    public void setSshSettings(SshSettings sshSettings) {
        this.sshSettings = sshSettings;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
