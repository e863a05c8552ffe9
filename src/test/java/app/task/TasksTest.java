/*
 * Tests the task layer against an in-memory MongoDB server shared by the whole class: the task
 * store, collection import, compare and sync, reschema, schedules, and runs started from an opened
 * AppWindow. Setup points app.data.dir at a class-wide temporary directory, saves one connection
 * config and opens one ConnectionHandle that every test reuses through the "tasks" database;
 * teardown closes the handle before stopping the server. Each test writes to its own collection
 * names, so the shared database does not mix one test's documents into another's counts. Dialogs
 * raised by asynchronous runs are closed by callbacks registered with closeWhenShown before the
 * action that shows them.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static t3.utils.swt.SwtTestSupport.closeWhenShown;
import static t3.utils.swt.SwtTestSupport.waitUntil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoCollection;

import app.sharing.NodeTypeInfo;
import app.tasks.ui.TaskKind;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import eldanex.gui.AppWindow;
import eldanex.gui.TaskExecutor;
import t3.compare.engine.Comparison;
import t3.compare.engine.ComparisonRunner;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.eldanex.gui.reschema.ReschemaUnit;
import t3.eldanex.gui.reschema.ResourceRef;
import t3.utils.editor.TaskEditor;
import t3.utils.export.ImportJob;
import t3.utils.export.units.CollectionImportUnit;
import t3.utils.export.units.CollectionSource;
import t3.utils.export.units.ComparisonSet;
import t3.utils.ui.context.ViewContext;

class TasksTest {
    @TempDir
    static Path dataDir;
    static MongoServer server;
    static ConnectionHandle handle;
    /**
     * The id that save assigns; collection sources and comparison sets name the connection by it.
     */
    static UUID connectionId;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("app.data.dir", dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        int port = server.bind().getPort();
        ConnectionConfig config = new ConnectionConfig();
        config.setName("stand-in");
        config.setHost("localhost");
        config.setPort(port);
        ConnectionManager.instance().save(config);
        connectionId = config.getId();
        // Saved first so the manager knows the id that the tests' sources refer to; the single
        // handle is shared by every test.
        handle = ConnectionManager.instance().getConnector().connect(config);
    }

    @AfterAll
    static void stop() {
        // Closes the client before the server it is connected to.
        handle.close();
        server.shutdownNow();
    }

    private static MongoCollection<Document> collection(String name) {
        return handle.getDatabase("tasks").getCollection(name);
    }

    @Test
    void theTasksTabOfTheWindowListsTheSavedTasks() {
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            // Goes into the shared store, so the folder is deleted at the end to keep other tests'
            // views of the store unchanged.
            BaseTask folder = TaskNameSource.instance().newFolder("Tab folder", null);
            window.openTasks();
            window.getTasksTab().selectTask(folder);
            assertEquals(List.of(folder), window.getTasksTab().getPanel().getSelectedTasks());
            TaskNameSource.instance().delete(folder);
        } finally {
            window.getShell().dispose();
        }
    }

    @Test
    void storeKeepsTasksFoldersAndSchedulesAcrossARestart() throws Exception {
        // A store on its own file, kept apart from the shared instance's store.
        Path file = dataDir.resolve("store-test.xml");
        TaskNameSource store = new TaskNameSource(file);
        BaseTask folder = store.newFolder("Nightly", null);
        // Imports from collection a into collection b over the same connection.
        CollectionImportTask task = new CollectionImportTask("Copy people", new ImportJob(List.of(new CollectionImportUnit(
                new CollectionSource(connectionId, "tasks", "a"), new CollectionSource(connectionId, "tasks", "b")))));
        task.setFolderId(folder.getId());
        task.setSchedule(new OnceTime(ZoneId.of("UTC"), 2030, 5, 6, 7, 8));
        store.save(task);

        // A second store on the same file must read back everything the first one wrote.
        TaskNameSource reopened = new TaskNameSource(file);
        BaseTask back = reopened.find(task.getId(), null);
        assertEquals("Copy people", back.getName());
        assertEquals(task.getSchedule(), back.getSchedule());
        assertEquals("b", ((CollectionImportTask) back).getImportUnit().getTarget().getCollection());
        // The task is the folder's only child.
        assertEquals(List.of(back), reopened.childrenOf(reopened.find(folder.getId(), null)));

        // A duplicate gets a new id and " (copy)" appended to its name.
        BaseTask copy = reopened.duplicate(back);
        assertNotEquals(back.getId(), copy.getId());
        assertEquals("Copy people (copy)", copy.getName());
        reopened.delete(reopened.find(folder.getId(), null));
        // Deleting the folder also removes its task, so a store reopened on the file is empty.
        assertTrue(new TaskNameSource(file).getTasks().isEmpty());

        // Unparseable XML; the store keeps it as broken.xml.bak with its text unchanged.
        Path broken = Files.writeString(dataDir.resolve("broken.xml"), "<list><broken");
        new TaskNameSource(broken).newFolder("x", null);
        assertEquals("<list><broken", Files.readString(dataDir.resolve("broken.xml.bak")), "a file that cannot be read is kept");

        AtomicReference<String> shown = new AtomicReference<>();
        // A save into a directory that does not exist shows an "Error Saving Tasks" dialog; the
        // callback records its title and waits up to 5 s for it.
        closeWhenShown("Error Saving Tasks", shell -> shown.set(shell.getText()));
        new TaskNameSource(dataDir.resolve("missing/tasks.xml")).newFolder("y", null);
        waitUntil(() -> shown.get() != null, 5000); // a save that cannot be written is shown
    }

    @Test
    void importCopiesTheSourceDocumentsIntoTheTarget() {
        collection("people").insertMany(List.of(new Document("_id", 1).append("n", "a"), new Document("_id", 2).append("n", "b")));
        ImportJob job = new ImportJob(List.of(new CollectionImportUnit(
                new CollectionSource(connectionId, "tasks", "people"), new CollectionSource(connectionId, "tasks", "peopleCopy"))));

        // The job function gets the opened connections, and its string is the outcome: two
        // inserted documents give "2 documents imported".
        String outcome = TaskExecutor.runJob("Import", false, connections -> job.run(connections) + " documents imported");

        assertEquals("2 documents imported", outcome);
        assertEquals("b", collection("peopleCopy").find(new Document("_id", 2)).first().getString("n"));
    }

    @Test
    void compareFindsEachKindOfDifferenceAndSyncRemovesThem() {
        // Left holds ids 1, 2, 3 and right holds 2, 3 (with v 30) and 4, so id 1 is only left, id
        // 4 only right, id 3 differs and only id 2 matches.
        collection("left").insertMany(List.of(new Document("_id", 1).append("v", 1), new Document("_id", 2).append("v", 2),
                new Document("_id", 3).append("v", 3)));
        collection("right").insertMany(List.of(new Document("_id", 2).append("v", 2), new Document("_id", 3).append("v", 30),
                new Document("_id", 4).append("v", 4)));
        Comparison.Pair pair = new Comparison.Pair(0, "tasks", "left", 0, "tasks", "right");

        // Uses the same handle for both sides with no view context; get(0) takes the result of the
        // single pair.
        ComparisonRunner.Result result = new ComparisonRunner().run(List.of(handle), List.of(handle),
                new Comparison(List.of(pair), Comparison.SyncDirection.LEFT_TO_RIGHT), null, false, "t", null).get(0);

        assertEquals(List.of(1), result.onlyLeft);
        assertEquals(List.of(4), result.onlyRight);
        assertEquals(List.of(3), result.different);
        assertEquals(1, result.matching);
        // The first run synced left to right, so a plain compare now finds ids 1, 2 and 3 matching
        // and id 4 gone from the right side.
        ComparisonRunner.Result after = new ComparisonRunner().run(List.of(handle), List.of(handle),
                new Comparison(List.of(pair), Comparison.SyncDirection.NONE), null, false, "t", null).get(0);
        assertEquals(3, after.matching);
        assertTrue(after.onlyLeft.isEmpty() && after.onlyRight.isEmpty() && after.different.isEmpty());
        // With an empty list of right connections the run returns no results at all.
        assertTrue(new ComparisonRunner().run(List.of(handle), List.of(), new Comparison(List.of(pair),
                Comparison.SyncDirection.NONE), null, false, "t", null).isEmpty(), "a pair whose connection did not open stops the run");
    }

    @Test
    void aComparisonRunFromTheWindowShowsItsResult() {
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            collection("shownLeft").insertOne(new Document("_id", 1));
            AtomicReference<String> shown = new AtomicReference<>();
            // The title ends with the run title "t"; the callback keeps the text of the last Label
            // in the dialog.
            closeWhenShown("Data Compare & Sync - t", shell -> Arrays.stream(shell.getChildren())
                    .filter(c -> c instanceof Label).forEach(c -> shown.set(((Label) c).getText())));
            // Passing the window's view context makes the run show its result in a dialog.
            new ComparisonRunner().run(List.of(handle), List.of(handle), new Comparison(List.of(new Comparison.Pair(0, "tasks",
                    "shownLeft", 0, "tasks", "shownRight")), Comparison.SyncDirection.NONE), window.getViewContext(), false, "t", null);
            // shownLeft holds one document and shownRight none, which reads as "1 only left, 0
            // only right".
            assertTrue(shown.get().contains("1 only left, 0 only right"), shown.get());
        } finally {
            window.getShell().dispose();
        }
    }

    @Test
    void aComparisonWhoseConnectionDoesNotOpenSyncsNothing() throws Exception {
        AppWindow window = AppWindow.open(Display.getDefault());
        ConnectionConfig down = new ConnectionConfig();
        down.setName("down");
        down.setHost("localhost");
        // Takes a free port and closes its socket at once, so nothing listens there and the
        // connection cannot open.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            down.setPort(closed.getLocalPort());
        }
        ConnectionManager.instance().save(down);
        try {
            collection("dcsLeft").insertOne(new Document("_id", 1));
            closeWhenShown("Failed to Connect", shell -> { });
            closeWhenShown("Data Compare & Sync - ", shell -> { }); // the failure, or the result of a run on the wrong connection
            // Left connections are [down, working] and the pair's left index 0 refers to down. If
            // the unopened connection were dropped and the list shifted, index 0 would point at
            // the working connection and the one document in dcsLeft would be synced, so a count
            // of zero shows that did not happen.
            new DataCompareSyncTask("shifted", new ComparisonSet(List.of(down.getId(), connectionId), List.of(connectionId),
                    new Comparison(List.of(new Comparison.Pair(0, "tasks", "dcsLeft", 0, "tasks", "dcsRight")),
                            Comparison.SyncDirection.LEFT_TO_RIGHT))).runComparisons(window.getViewContext(), false);
            assertEquals(0, collection("dcsRight").countDocuments(), "the pair's left connection did not open");
        } finally {
            // Removes the extra config from the shared manager.
            ConnectionManager.instance().remove(down.getId());
            window.getShell().dispose();
        }
    }

    @Test
    void aTaskRunFromTheWindowShowsItsFailure() {
        AppWindow window = AppWindow.open(Display.getDefault());
        try {
            Display display = Display.getDefault();
            AtomicReference<String> shown = new AtomicReference<>();
            closeWhenShown("Import", shell -> shown.set(shell.getText()));
            // The source names a random connection id that was never saved, so the import fails
            // and reports under the title "Import".
            new CollectionImportTask("broken", new ImportJob(List.of(new CollectionImportUnit(new CollectionSource(
                    UUID.randomUUID(), "tasks", "a"), new CollectionSource(connectionId, "tasks", "b"))))).submit(window.getViewContext());
            // Pumps the event loop by hand for up to 15 s so the asynchronous failure dialog can
            // open and be caught.
            long end = System.currentTimeMillis() + 15000;
            while (shown.get() == null && System.currentTimeMillis() < end)
                if (!display.readAndDispatch())
                    display.sleep();
            assertEquals("Import", shown.get(), "the failure is shown");
        } finally {
            window.getShell().dispose();
        }
    }

    @Test
    void reschemaMovesFieldsAndStopsAtTheDocumentLimit() {
        collection("flat").insertMany(List.of(new Document("_id", 1).append("city", "Bern").append("zip", "3000").append("n", 5L),
                new Document("_id", 2).append("city", "Basel").append("zip", null), new Document("_id", 3).append("city", "Chur")));
        // Entries are "from -> to" pairs separated by commas; the result is copied into a HashMap.
        Map<String, String> moves = new HashMap<>(ReschemaEditor.parseMapping("city -> address.city, zip -> address.zip"));
        ReschemaJob job = new ReschemaJob(List.of(new ReschemaUnit(new ResourceRef(connectionId, "tasks", "flat"), List.of(), "nested", moves)));

        // Runs the form rebuilt from toMap, so the stored form is what executes; a limit of 2
        // stops after two of the three documents and the count 2 is returned.
        assertEquals(2, new ReschemaJob(job.toMap()).run(id -> handle, 2));

        Document first = collection("nested").find(new Document("_id", 1)).first();
        // The city and zip of document 1 move under address and no longer exist at the top level.
        assertEquals(new Document("city", "Bern").append("zip", "3000"), first.get("address"));
        assertNull(first.get("city"));
        assertEquals(5L, first.get("n"), "a long stays a long");
        // Document 2's null zip moves into address as an explicit null.
        assertEquals(new Document("city", "Basel").append("zip", null), collection("nested").find(new Document("_id", 2)).first().get("address"),
                "a null moves as a value");
        ReschemaUnit ordered = new ReschemaUnit(new ResourceRef(connectionId, "tasks", "flat"), List.of(), "nested",
                ReschemaEditor.parseMapping("zz -> a.zz, b -> c, aa -> q.r, m -> n"));
        // The keys come back in the order they were written, even after two round trips through
        // the stored form.
        assertEquals(List.of("zz", "b", "aa", "m"), List.copyOf(new ReschemaJob(new ReschemaJob(List.of(ordered)).toMap())
                .getUnits().get(0).getMapping().keySet()), "the moves keep their order when stored");
        // Document 3 was never written because the limit was reached.
        assertEquals(2, collection("nested").countDocuments());
        // An entry without "->" is rejected.
        assertThrows(IllegalArgumentException.class, () -> ReschemaEditor.parseMapping("city address"));
    }

    @Test
    void aScheduledTaskRunsWhenItsMinuteComes() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // A minimal task whose execute only counts the latch down, so a run can be detected.
        BaseTask task = new BaseTask("Scheduled") {
            @Override public BaseTask copy() { return null; }
            @Override public void submit(ViewContext vctx) { }
            @Override public void execute(boolean errorDialog) { ran.countDown(); }
            @Override public TaskKind getType() { return TaskKind.FOLDER; }
            @Override public String describe() { return null; }
            @Override public TaskEditor createEditor() { return null; }
            @Override public NodeTypeInfo getTaskKind() { return getType(); }
        };
        ZonedDateTime at = ZonedDateTime.of(2031, 1, 2, 3, 4, 0, 0, ZoneId.of("UTC"));
        // 04:04 in Europe/Zurich on 2 January 2031 is 03:04 UTC because Zurich is at UTC+1 in
        // winter, which matches the instant in at.
        task.setSchedule(new OnceTime(ZoneId.of("Europe/Zurich"), 2031, 1, 2, 4, 4));
        TaskNameSource.instance().save(task);

        // One minute past the due minute, the task does not run and the latch stays at 1.
        TaskExecutor.instance().runDue(at.plusMinutes(1));
        assertEquals(1, ran.getCount());
        TaskExecutor.instance().runDue(at);
        // At the exact minute it runs; the wait of up to 5 s allows for the run happening on
        // another thread.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Removes the task from the shared store.
        TaskNameSource.instance().delete(task);
    }

    @Test
    void theScheduleClockStartsWithTheWindow() throws Exception {
        java.lang.reflect.Field instance = TaskExecutor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the private static field by reflection so the assertion below can only pass if
        // opening the window creates the executor again.
        instance.set(null, null); // as at a fresh start, before any task was run by hand
        AppWindow window = AppWindow.open(Display.getDefault());
        window.getShell().dispose();
        assertNotNull(instance.get(null), "the executor, whose clock checks the schedules every minute");
    }

    @Test
    void repeatingSchedulesMatchTheirTimesAndSurviveTheStore() {
        ZoneId utc = ZoneId.of("UTC");
        ZonedDateTime first = ZonedDateTime.of(2031, 3, 3, 9, 30, 0, 0, utc);
        RecurringTime weekly = new RecurringTime(utc, RecurrenceType.WEEKLY, first);
        // Weekly matches the same weekday and time two weeks later but not one day later.
        assertTrue(weekly.matches(first.plusWeeks(2)));
        assertFalse(weekly.matches(first.plusDays(1)));
        RecurringTime hourly = new RecurringTime(utc, RecurrenceType.EVERY, first);
        // EVERY matches whole hours after the first time, such as five hours later, but not five
        // minutes later.
        assertTrue(hourly.matches(first.plusHours(5)));
        assertFalse(hourly.matches(first.plusMinutes(5)));
        // A schedule rebuilt from its map form is equal to the original.
        assertEquals(weekly, TaskSchedule.fromMap(weekly.toMap()));
        // ONCE is not accepted as the type of a recurring schedule.
        assertThrows(IllegalArgumentException.class, () -> new RecurringTime(utc, RecurrenceType.ONCE, first));
    }

    @Test
    void storedFormsFromOtherVersionsAreRefused() {
        Map<String, Object> stored = new HashMap<>();
        // A stored task whose VERSION is 3 is refused.
        stored.put("VERSION", 3);
        stored.put("name", "x");
        assertThrows(IllegalArgumentException.class, () -> new CollectionImportTask(stored));
        Map<String, Object> schedule = new HashMap<>();
        schedule.put("zone", "UTC");
        schedule.put("type", "hourly");
        // A schedule map whose type is "hourly" is refused.
        assertThrows(IllegalArgumentException.class, () -> TaskSchedule.fromMap(schedule));
    }
}
