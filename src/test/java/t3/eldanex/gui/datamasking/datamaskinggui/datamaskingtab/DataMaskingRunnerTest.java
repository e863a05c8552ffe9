/*
 * End-to-end test of DataMaskingRunner against an in-memory MongoDB server. It saves a connection
 * to the server, inserts one staff document, and masks its email and admin fields into a second
 * collection in the same database. The runner reports through TaskService, so the test listens for
 * tasks leaving the RUNNING state and pumps the SWT event loop until the unit task and the whole
 * run have both finished. It then checks the masked document and the unit's log file. The finally
 * block removes the listener, disposes the shell, stops the server and deletes the saved
 * connections whether or not the checks passed.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import eldanex.gui.AppWindow;
import t3.utils.tasks.ProgressTask;
import t3.utils.tasks.TaskService;

class DataMaskingRunnerTest {

    @TempDir
    Path dataDir;

    @Test
    void runMasksSavedConnectionsCollectionIntoTargetWithUnitLog() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        // Binding to port 0 picks a free port, which is read back below for the connection config.
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("localhost", 0);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        // A copy-on-write list, because the listener may be called from worker threads while the
        // UI loop reads the list's size.
        List<ProgressTask> finished = new java.util.concurrent.CopyOnWriteArrayList<>();
        Consumer<ProgressTask> listener = t -> {
            if (t.getState() != ProgressTask.State.RUNNING) {
                finished.add(t);
            }
        };
        TaskService.instance().addListener(listener);
        try {
            new AppWindow(shell);
            ConnectionConfig config = new ConnectionConfig();
            config.setName("runner");
            config.setHost("localhost");
            config.setPort(server.getLocalAddress().getPort());
            ConnectionManager.getInstance().save(config);
            ConnectionHandle handle = ConnectionManager.getInstance().connect(config);
            MongoCollection<Document> source = handle.getDatabase("hr").getCollection("staff");
            source.insertOne(new Document("_id", 1).append("email", "ann@example.com").append("admin", true));

            // The field indices follow the keys of the sample document, as the later checks on
            // email and admin confirm.
            MaskingTab tree = MaskingTab.fromSample(source.find().into(new ArrayList<>()));
            tree.getFields().get(1).setMaskingMethod(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS);
            tree.getFields().get(2).setMaskingMethod(MaskingMethod.NEGATE_BOOLEAN_VALUE);
            // The same connection id names both the source and the target, in the masking item and
            // in the request.
            UUID id = config.getId();
            MaskingItem item = new MaskingItem(new CollectionLocation("hr", "staff", id),
                    new CollectionLocation("hr", "staff_masked", id), tree, true);

            new DataMaskingRunner(() -> shell).start(new MaskingRequest(UUID.randomUUID(), id, id), List.of(item), false);

            // Dispatches SWT events for up to 15 seconds, sleeping while none are queued, until
            // two tasks have finished.
            long end = System.currentTimeMillis() + 15000;
            while (finished.size() < 2 && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            assertEquals(2, finished.size(), "unit and run finished");
            // The unit task finishes before the run that contains it, so it comes first in the
            // list.
            ProgressTask unit = finished.get(0);
            assertEquals(ProgressTask.State.DONE, unit.getState(), unit.getMessage());
            Document masked = handle.getDatabase("hr").getCollection("staff_masked").find().first();
            assertNotNull(masked);
            assertEquals("***********.com", masked.getString("email"));
            assertEquals(false, masked.getBoolean("admin"));
            // The log file is named after the collection and the unit number, and it records how
            // many documents were masked.
            assertTrue(unit.getOutputPath().endsWith("DM_staff_unit_1.log"));
            assertTrue(Files.readString(unit.getOutputPath()).contains("[INFO] Masked 1 documents"));
            handle.close();
        } finally {
            TaskService.instance().removeListener(listener);
            shell.dispose();
            server.shutdownNow();
            // Removing every saved connection keeps this test's config out of the shared
            // ConnectionManager for later tests.
            ConnectionManager.getInstance().getConnectionConfigs().forEach(c -> ConnectionManager.getInstance().remove(c.getId()));
        }
    }
}
