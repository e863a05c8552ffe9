/*
 * Checks that SQL connection entries survive a round trip through their JSON file. Every field
 * read back goes through a new manager that reads the file again. The test also checks that saving
 * an edited entry replaces it, that the password is stored encrypted, and that an unreadable file
 * is kept in a .bak copy before it is overwritten.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.info.ConnectionInfo;
import t3.utils.ssh.SshSettings;

class SqlNosqlManagerTest {

    @Test
    void savedConnectionIsReadBackAndReplacedOnEdit(@TempDir Path dir) throws Exception {
        final Path file = dir.resolve("sql.json");
        final ConnectionInfo info = new ConnectionInfo();
        info.setName("pg");
        info.setSqlFormat(SqlFormat.POSTGRE_9_2);
        info.setDatabaseName("shop");
        info.setPassword("pw");
        info.setDriverProperties(Map.of("ssl", "false"));
        info.setSshSettings(new SshSettings("gw", 2222, "me", null, "/k", null));
        // Saving the same object again after renaming it replaces the entry; size 1 below shows
        // the rename did not add a second entry.
        new SqlNosqlManager(file).save(info);
        info.setName("pg2");
        new SqlNosqlManager(file).save(info);

        final ConnectionInfo read = new SqlNosqlManager(file).getConnections().get(0);
        assertEquals(1, new SqlNosqlManager(file).getConnections().size());
        assertEquals("pg2", read.getName());
        assertEquals(SqlFormat.POSTGRE_9_2, read.getSqlFormat());
        // The password comes back wrapped, and getValue yields the decrypted text.
        assertEquals("pw", read.getPassword().getValue());
        assertEquals("false", read.getDriverProperties().get("ssl"));
        assertEquals(2222, read.getSshSettings().getPort());
        assertEquals(true, Files.exists(file));
        // The quoted plain password does not appear in the file, so it was not written as a JSON
        // string.
        assertFalse(Files.readString(file).contains("\"pw\""), "the password is saved encrypted");

        final Path broken = Files.writeString(dir.resolve("broken.json"), "[{oops");
        new SqlNosqlManager(broken).save(info);
        // The broken file's content is copied unchanged to a sibling file with ".bak" added to its
        // name.
        assertEquals("[{oops", Files.readString(dir.resolve("broken.json.bak")), "a file that cannot be read is kept");
    }
}
