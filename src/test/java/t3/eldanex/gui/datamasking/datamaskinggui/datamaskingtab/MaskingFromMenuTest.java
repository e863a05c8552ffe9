/*
 * Runs masking end to end from the main window's menu. A real client seeds an in-memory server,
 * the window connects, and the collection is selected in the connection tree. The "Mask
 * Collection/View" menu item then opens a masking tab, rules are set by firing widget events, and
 * Run is pressed. The job runs in the background, so the test polls until the target collection
 * and the log show the result. The static press helper is shared with DataMaskingTabTest.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import eldanex.gui.AppWindow;
import eldanex.gui.WindowTestSupport;
import t3.utils.tree.ConnectionNode;
import t3.utils.swt.SwtTestSupport;

class MaskingFromMenuTest {

    @TempDir
    Path dataDir;

    /**
     * Matches menu items by their full label text, so the label must include any '&' mnemonic
     * marker.
     */
    static MenuItem item(Menu menu, String text) {
        return SwtTestSupport.item(menu, text);
    }

    /**
     * Polls the condition for at most 15,000 ms.
     */
    static void waitUntil(BooleanSupplier condition) {
        SwtTestSupport.waitUntil(condition, 15_000);
    }

    /**
     * Looks only in the first ToolBar the depth-first find meets inside the tab. It fires
     * Selection on the item whose text equals the label exactly, and raises AssertionError when
     * there is none.
     */
    static void press(DataMaskingTab tab, String label) {
        for (ToolItem item : DataMaskingTabTest.find(tab, ToolBar.class).getItems()) {
            if (item.getText().equals(label)) {
                item.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new AssertionError("no tool item " + label);
    }

    @Test
    void maskCollectionMenuOpensTabWhoseRunMasksIntoTheTarget() {
        System.setProperty("app.data.dir", dataDir.toString());
        MongoServer server = new MongoServer(new MemoryBackend());
        // bind with no arguments picks a port, and its returned address gives the port used in the
        // client URI and the window's connection.
        int port = server.bind().getPort();
        AppWindow window = AppWindow.open(Display.getDefault());
        try (MongoClient client = MongoClients.create("mongodb://localhost:" + port)) {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("item", "pen").append("paid", true));
            ConnectionNode connection = WindowTestSupport.connect(window, port, 15_000);
            // The connection and the database are expanded first, so the collection node under
            // them can be selected.
            window.getConnectionTree().getTreeViewer().setExpandedState(connection, true);
            window.getConnectionTree().getTreeViewer().setExpandedState(connection.findDatabase("shop"), true);
            window.getConnectionTree().getTreeViewer().setSelection(
                    new StructuredSelection(connection.findDatabase("shop").findCollection("orders")));

            item(item(window.getShell().getMenuBar(), "Co&llection").getMenu(), "&Mask Collection/View")
                    .notifyListeners(SWT.Selection, new Event());
            // The tab opened by the menu item becomes the window's current tab.
            DataMaskingTab tab = (DataMaskingTab) window.getViewContext().currentTab();

            Tree tree = DataMaskingTabTest.find(tab, Tree.class);
            // Row 0 is _id, so rows 1 and 2 are item and paid, in the order of the inserted
            // document.
            tree.setSelection(tree.getItem(1));
            tree.notifyListeners(SWT.Selection, new Event());
            Combo methods = DataMaskingTabTest.find(tab, Combo.class);
            // Random string with the panel's default length of 10, which the length assertion
            // below relies on.
            methods.select(MaskingMethod.MASK_WITH_RANDOM_STRING.ordinal());
            methods.notifyListeners(SWT.Selection, new Event());
            tree.setSelection(tree.getItem(2));
            tree.notifyListeners(SWT.Selection, new Event());
            methods.select(MaskingMethod.NEGATE_BOOLEAN_VALUE.ordinal());
            methods.notifyListeners(SWT.Selection, new Event());
            press(tab, "Run");

            MongoCollection<Document> target = client.getDatabase("shop").getCollection("orders_masked");
            // Waits for both the written document and the log summary, since Run returns before
            // the background job ends.
            waitUntil(() -> target.countDocuments() == 1 && tab.getLogView().getText().contains("Masked 1 documents"));
            Document masked = target.find().first();
            assertEquals(10, masked.getString("item").length());
            assertNotEquals("pen", masked.getString("item"));
            assertEquals(false, masked.getBoolean("paid"));
        } finally {
            // Cleanup stops the server and then removes every saved connection config, not only
            // the one this test made, so later tests start with none.
            if (!window.isClosed()) {
                window.shutdown();
            }
            server.shutdownNow();
            ConnectionManager.getInstance().getConnectionConfigs().forEach(c -> ConnectionManager.getInstance().remove(c.getId()));
        }
    }
}
