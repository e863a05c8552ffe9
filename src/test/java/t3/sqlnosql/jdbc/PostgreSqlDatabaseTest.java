/*
 * Exercises the PostgreSQL database against a live server: opening a connection, running a batch
 * and single updates, listing schemas and tables, reading rows through a QueryCursor and turning
 * column values into Java objects with the connection's converter. Connection settings come from
 * the PG* environment variables through info and env, with defaults when a variable is unset or
 * empty. Further tests check that a wrong password surfaces the server's message, and that a
 * connection made through an SSH tunnel points its JDBC URL at a forwarded local port that stops
 * accepting connections once the connection is closed.
 */
package t3.sqlnosql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlStatement;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.jdbc2.ResultRow;
import t3.utils.ssh.SshSettings;

/**
 * Needs a PostgreSQL server (PGHOST/PGPORT/PGUSER/PGPASSWORD/PGDATABASE, default
 * localhost:5432 postgres/postgres) and, for the tunnel case, the local SSH server.
 */
class PostgreSqlDatabaseTest {

    static ConnectionInfo info() {
        final ConnectionInfo info = new ConnectionInfo();
        info.setSqlFormat(SqlFormat.POSTGRE);
        info.setHost(env("PGHOST", "localhost"));
        info.setPort(Integer.parseInt(env("PGPORT", "5432")));
        info.setDatabaseName(env("PGDATABASE", "postgres"));
        info.setUsername(env("PGUSER", "postgres"));
        info.setPassword(env("PGPASSWORD", "postgres"));
        return info;
    }

    /**
     * Treats an empty variable like a missing one, so PGPORT set to nothing still gives 5432
     * instead of failing in parseInt.
     */
    static String env(String name, String def) {
        final String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    @Test
    void opensListsTablesAndRunsQueryAndBatch() throws Exception {
        try (SqlConnection c = AbstractDatabase.forFormat(SqlFormat.POSTGRE).open(info())) {
            // Dropping the table first lets the test run again after an earlier failed run has
            // left the table behind.
            c.executeBatch(List.<SqlStatement>of(
                    () -> "DROP TABLE IF EXISTS public.sqlmcp_test;",
                    () -> "CREATE TABLE public.sqlmcp_test (id int, name text, at timestamp)",
                    () -> "INSERT INTO public.sqlmcp_test VALUES (1, 'a', '2024-01-02 03:04:05.123456'), (2, 'b', NULL)"));
            assertTrue(c.getNames().contains("public"));
            // Restricts the listing to the public schema, with % matching any table name.
            assertTrue(c.getTables(null, "public", "%", null).stream().map(TableInfo::getName)
                    .collect(Collectors.toList()).contains("sqlmcp_test"));
            try (QueryCursor cursor = c.query("SELECT id, name, at FROM public.sqlmcp_test ORDER BY id")) {
                final ResultRow[] first = cursor.next();
                assertEquals("name", first[1].getColumn().getName());
                assertEquals("a", first[1].getStringValue());
                // The stored microseconds .123456 come back as .123, because the converter keeps
                // only milliseconds and reads the timestamp as UTC.
                assertEquals(java.time.Instant.parse("2024-01-02T03:04:05.123Z"), c.getConverter().convert(first[2]).get());
                // The second row has a NULL time, and it converts to an empty Optional.
                assertTrue(c.getConverter().convert(cursor.next()[2]).isEmpty());
                // Only two rows were inserted, so the cursor must be exhausted here.
                assertTrue(!cursor.hasNext());
            }
            // outside UTC a timestamptz keeps its instant; a timestamp is still read as UTC wall-clock text
            final java.util.TimeZone zone = java.util.TimeZone.getDefault();
            // Switching the default zone away from UTC exposes any conversion that relies on the
            // local zone; the finally restores the old zone so later tests see the original one.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
            try (QueryCursor cursor = c.query("SELECT timestamptz '2024-03-05 12:07:09+00', timestamp '2024-03-05 14:07:09.123'")) {
                final ResultRow[] row = cursor.next();
                assertEquals(java.time.Instant.parse("2024-03-05T12:07:09Z"), c.getConverter().convert(row[0]).get());
                // The zoneless 14:07:09.123 is read as that wall-clock time in UTC, not in New
                // York time.
                assertEquals(java.time.Instant.parse("2024-03-05T14:07:09.123Z"), c.getConverter().convert(row[1]).get());
            } finally {
                java.util.TimeZone.setDefault(zone);
            }
            try (QueryCursor cursor = c.query("SELECT ARRAY[[1,2],[3,4]]")) {
                // A two-dimensional int array becomes nested Lists of Integer, row by row.
                assertEquals(List.of(List.of(1, 2), List.of(3, 4)), c.getConverter().convert(cursor.next()[0]).get());
            }
            c.executeUpdate("DROP TABLE public.sqlmcp_test");
        }
    }

    @Test
    void wrongPasswordReportsServerError() {
        final ConnectionInfo info = info();
        info.setPassword("wrong-password");
        // Any exception type is accepted, because only the server's message text is checked.
        final Exception e = assertThrows(Exception.class, () -> AbstractDatabase.forFormat(SqlFormat.POSTGRE).open(info));
        assertTrue(e.getMessage().contains("password authentication failed"), e.getMessage());
    }

    @Test
    void connectsThroughSshTunnelAndClosesItWithTheConnection() throws Exception {
        final ConnectionInfo info = info();
        info.setSshSettings(new SshSettings("localhost", Integer.parseInt(env("SSH_PORT", "22")),
                env("SSH_USER", System.getProperty("user.name")), null,
                env("SSH_KEY", System.getProperty("user.home") + "/.ssh/id_ed25519"), null));
        final SqlConnection c = AbstractDatabase.forFormat(SqlFormat.POSTGRE_9_2).open(info);
        // Read before close, since the URL names the local end of the tunnel.
        final String url = c.getMetaData().getURL();
        try (QueryCursor cursor = c.query("SELECT 1")) {
            assertEquals("1", cursor.next()[0].getStringValue());
        }
        // Through a tunnel the URL carries the forwarded local port instead of the server port
        // from info, for example 5432.
        assertTrue(!url.contains(":" + info.getPort() + "/"), url);
        c.close();
        final int tunnelPort = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
        // The forward's listener stops on its own thread: give it a moment before the port refuses.
        boolean refused = false;
        // Up to 30 tries with a 100 ms pause after each accepted connect, about three seconds in
        // all, stopping at the first refusal.
        for (int i = 0; i < 30 && !refused; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", tunnelPort)) {
                Thread.sleep(100);
            } catch (java.io.IOException e) {
                refused = true;
            }
        }
        assertTrue(refused, "the tunnel's local port still accepts connections");
    }
}
