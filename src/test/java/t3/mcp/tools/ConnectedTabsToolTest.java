/*
 * Checks that the connected-tabs tool reports each open collection view with its database,
 * collection, connection name and tab type. It also checks that a view drops out of the list once
 * it is disposed. The tool runs on another thread while the test keeps the SWT display
 * dispatching, in the same way the MCP server would call it.
 */
package t3.mcp.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import eldanex.gui.AppWindow;
import t3.utils.docsview.DocumentView;

class ConnectedTabsToolTest {
    @TempDir
    static Path dataDir;

    @Test
    void listsTheOpenCollectionTabsWithTheirConnectionUntilTheyClose() throws Exception {
        // Points app data at the temporary folder before the window opens, so saved connections go
        // there.
        System.setProperty("app.data.dir", dataDir.toString());
        MongoServer server = new MongoServer(new MemoryBackend());
        // The in-memory server binds a free port, which the connection config then uses.
        int port = server.bind().getPort();
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            ConnectionConfig config = new ConnectionConfig();
            config.setName("tabs server");
            config.setPort(port);
            // The saved name is what the tool must report as connectionName.
            ConnectionManager.getInstance().save(config);
            ConnectionHandle handle = ConnectionManager.getInstance().connect(config);
            // Inserting a document creates shop.orders, so the view has a real collection to show.
            handle.getDatabase("shop").getCollection("orders").insertOne(new Document("item", "pen"));

            DocumentView view = DocumentView.open(window.getViewContext(), null, handle, "shop", "orders", null);
            // The server calls the tool on its own threads.
            CompletableFuture<String> answer = CompletableFuture.supplyAsync(() -> new ConnectedTabsTool().execute());
            // The loop keeps this thread dispatching display events while the tool runs elsewhere,
            // so any work the tool hands to the display can go ahead.
            while (!answer.isDone()) {
                Display.getDefault().readAndDispatch();
            }
            List<Document> tabs = Document.parse(answer.get()).getList("tabs", Document.class);
            assertEquals(1, tabs.size());
            assertEquals("orders", tabs.get(0).getString("collectionName"));
            assertEquals("shop", tabs.get(0).getString("databaseName"));
            assertEquals("tabs server", tabs.get(0).getString("connectionName"));
            assertEquals("COLLECTION_VIEWER", tabs.get(0).getString("tabType"));

            // After the view is disposed, the tool called here on the display thread must list no
            // tabs.
            view.dispose();
            assertTrue(Document.parse(new ConnectedTabsTool().execute()).getList("tabs", Document.class).isEmpty());
            handle.close();
        } finally {
            // The shell and the server are closed even when an assertion fails.
            window.getShell().dispose();
            server.shutdownNow();
        }
    }
}
