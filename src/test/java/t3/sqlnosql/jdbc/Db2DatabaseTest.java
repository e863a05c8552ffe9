/*
 * Checks how the DB2 database opens a connection when no DB2 server is reachable. A recording
 * driver is registered with DriverManager and stores the URL and properties it is handed in two
 * static fields, then throws, so open fails. The test then reads those fields to check the URL
 * built from ConnectionInfo and how the caller's driver properties were merged with the values
 * open sets itself.
 */
package t3.sqlnosql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.info.ConnectionInfo;

/** No DB2 server can be had: a driver that records what it is asked to open stands behind IBM's. */
class Db2DatabaseTest {

    /**
     * Written by RecordingDriver.connect and read by the test only after open has thrown.
     */
    static String url;
    static Properties properties;

    static class RecordingDriver implements Driver {
        @Override
        public Connection connect(String u, Properties p) throws SQLException {
            // Returning null for a URL it does not accept lets DriverManager go on to the next
            // registered driver, as the JDBC Driver contract expects.
            if (!acceptsURL(u)) {
                return null;
            }
            url = u;
            properties = p;
            // Throwing right after recording means no connection is ever made, which is why the
            // test expects open to fail with SQLException.
            throw new SQLException("recorded");
        }

        @Override
        public boolean acceptsURL(String u) {
            return u.startsWith("jdbc:db2:");
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String u, Properties p) {
            return new DriverPropertyInfo[0];
        }

        @Override
        public int getMajorVersion() {
            return 1;
        }

        @Override
        public int getMinorVersion() {
            return 0;
        }

        @Override
        public boolean jdbcCompliant() {
            return false;
        }

        @Override
        public Logger getParentLogger() {
            return Logger.getGlobal();
        }
    }

    @Test
    void buildsUrlAndForcesStreamingProperties() throws Exception {
        // Loading the IBM driver class registers it with DriverManager before the recorder is
        // registered.
        Class.forName("com.ibm.db2.jcc.DB2Driver");
        DriverManager.registerDriver(new RecordingDriver());
        final ConnectionInfo info = new ConnectionInfo();
        info.setSqlFormat(SqlFormat.DB2);
        info.setHost("localhost");
        info.setPort(1);
        info.setDatabaseName("SAMPLE");
        info.setUsername("db2inst1");
        info.setPassword("secret");
        // The caller asks for progressiveStreaming 1 and a different user; the asserts below show
        // the user override is kept while progressiveStreaming is replaced.
        info.setDriverProperties(Map.of("progressiveStreaming", "1", "user", "other", "loginTimeout", "1"));

        assertThrows(SQLException.class, () -> AbstractDatabase.forFormat(SqlFormat.DB2).open(info));

        assertEquals("jdbc:db2://localhost:1/SAMPLE", url);
        // 1 was requested but 2 arrives, so open overwrites this property, and it also adds
        // fullyMaterializeLobData even though the caller never set it.
        assertEquals("2", properties.get("progressiveStreaming"));
        assertEquals("true", properties.get("fullyMaterializeLobData"));
        assertEquals("other", properties.get("user"));
        assertEquals("secret", properties.get("password"));
    }
}
