/*
 * Tests the connection manager against an in-memory MongoServer bound to a free local port. All
 * tests share one static temporary data directory, so they all read and write the same connections
 * file. The tests cover saving and reloading a connection, connecting and browsing its tree nodes,
 * backing up an unreadable file, reporting a failed write, and failing to connect to a closed
 * port.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static t3.utils.swt.SwtTestSupport.closeWhenShown;
import static t3.utils.swt.SwtTestSupport.waitUntil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;

class ConnectionManagerTest {

    static MongoServer server;
    static int port;

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void start() {
        // Set before any manager is created, so each manager reads and writes the connections file
        // in this directory.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system pick a free port, which is read back on the next line.
        server.bind("localhost", 0);
        port = server.getLocalAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    static ConnectionConfig config(int port) {
        ConnectionConfig c = new ConnectionConfig();
        c.setName("local");
        c.setHost("localhost");
        c.setPort(port);
        return c;
    }

    @Test
    void savedConnectionOpensAndListsDatabasesInTreeNodes() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        ConnectionConfig config = config(port);
        manager.save(config);

        // the saved connection survives a restart (a new manager reads the file)
        ConnectionConfig reloaded = new ConnectionManager().getConfig(config.getId());
        // getServer joins the host and port as "host:port".
        assertEquals("localhost:" + port, reloaded.getServer());

        // With both extra arguments null, the manager connects with the saved configuration alone.
        ConnectionHandle handle = manager.connect(reloaded, null, null);
        try {
            // Inserting a document is what creates the database and collection, so they have
            // something to list.
            handle.getDatabase("shop").getCollection("items").insertOne(new Document("a", 1));

            ConnectionNode node = ConnectionNode.of(handle);
            DatabaseNode shop = node.findDatabase("shop");
            assertTrue(shop != null, "databases: " + node.getDatabaseNodes());
            assertTrue(shop.findCollection("items") != null);
            // A new collection has only the default index on _id, named "_id_".
            assertEquals(List.of("_id_"), shop.findCollection("items").getIndexes().stream()
                    .map(i -> i.getIndexName()).collect(Collectors.toList()));
            assertEquals(config.getId(), handle.getId());
        } finally {
            // Disconnects even when an assertion fails, so the client is not left open after the
            // test.
            manager.disconnect(handle);
        }
        assertFalse(handle.isConnected());
        // Disconnecting updates the config's last-accessed time, so it is above zero afterwards.
        assertTrue(manager.getConfig(config.getId()).getLastAccessed() > 0);
    }

    @Test
    void aConnectionsFileThatCannotBeReadIsKeptBeforeTheNextSave() throws Exception {
        // Writes text that is not valid JSON, so the manager cannot read the file it is about to
        // overwrite.
        Files.writeString(dataDir.resolve("connections.json"), "[{oops");
        new ConnectionManager().save(config(port));
        // The backup keeps the exact old content, so the save cannot lose it.
        assertEquals("[{oops", Files.readString(dataDir.resolve("connections.json.bak")));
    }

    @Test
    void aSaveThatCannotBeWrittenIsShown() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        Path file = dataDir.resolve("connections.json");
        Files.deleteIfExists(file);
        // A directory at the file's path makes the write fail, which is what opens the error
        // dialog.
        Files.createDirectory(file);
        AtomicReference<String> shown = new AtomicReference<>();
        closeWhenShown("Error Saving Connections", shell -> shown.set(shell.getText()));
        manager.save(config(port));
        // The error message is shown on the display asynchronously, so the test waits up to 5
        // seconds for it to be closed.
        waitUntil(() -> shown.get() != null, 5000);
        // Removes the directory so later tests can write the file again.
        Files.delete(file);
    }

    @Test
    void wrongPortFailsWithAnError() throws Exception {
        int unused;
        // Opening and closing a socket on port 0 yields a port that was free a moment ago and most
        // likely has nothing listening.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            unused = s.getLocalPort();
        }
        ConnectionManager manager = new ConnectionManager();
        assertThrows(Exception.class, () -> manager.connect(config(unused), null, null));
        // When a connection spec is passed, the failure surfaces as ErrorCallback rather than as
        // just any exception.
        assertThrows(ErrorCallback.class, () -> manager.connect(config(unused), null,
                new t3.utils.connman.spec.ConnectionSpec("localhost", unused)));
    }
}
