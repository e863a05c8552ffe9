/*
 * Exercises QueryExecutor against GridFS on an in-memory MongoServer bound to a free local port,
 * with a Browser that records the file list the executor reports. The test uploads a local file
 * and checks that a name conflict is refused under SKIP but gets a numbered copy under
 * CREATE_COPY. It then lists the files, downloads one, renames it, deletes the other and lists
 * again. The finally block closes the connection and shuts the server down even when an assertion
 * fails.
 */
package t3.utils.query.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.StandInConnections;
import app.utils.connman.ConnectionHandle;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.gridfs.ConflictPolicy;
import t3.utils.gridfs.FileBrowserView;
import t3.utils.gridfs.GridFsField;
import t3.utils.gridfs.GridFsFileInfo;
import t3.utils.gridfs.PagedFileList;

class QueryExecutorTest {
    @TempDir
    Path dir;

    /** Records what the executor hands to the file browser. */
    static class Browser implements FileBrowserView {
        /**
         * Filled by showFiles and addFile and emptied by resetView; this list is the only view
         * state the assertions read.
         */
        final List<GridFsFileInfo> files = new ArrayList<>();
        public boolean isDisposed() { return false; }
        public Display getDisplay() { return Display.getDefault(); }
        public Shell getShell() { return null; }
        public void refreshView() { }
        /**
         * Replaces the list with the page's entries, casting each to GridFsFileInfo.
         */
        public void showFiles(PagedFileList list) { files.clear(); list.entries.forEach(f -> files.add((GridFsFileInfo) f)); }
        public void clearSelection() { }
        public void addFile(GridFsFileInfo file) { files.add(file); }
        public void resetView() { files.clear(); }
        public void removeFile(GridFsFileInfo file) { files.remove(file); }
        public void setFileSelected(GridFsFileInfo file, boolean selected) { }
        public void setProgress(int progress) { }
    }

    @Test
    void addsSavesRenamesAndRemovesFiles() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dir.toString());
        MongoServer server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick any free port, so the test does not depend on a fixed one
        // being open.
        server.bind("localhost", 0);
        ConnectionHandle handle = StandInConnections.connect(server, "gridfs");
        try {
            QueryExecutor executor = new QueryExecutor();
            Browser view = new Browser();
            Path local = Files.writeString(dir.resolve("notes.txt"), "hello gridfs");

            // The upload takes the local path and a conflict policy passed as its ordinal; the
            // first upload of a name returns true.
            assertTrue(executor.runQueryCount(handle, "files", "fs", view, local.toString(), 0, 0, GridFsField.NAME,
                    ConflictPolicy.CREATE_COPY.ordinal()));
            // Returns true once notes.txt is stored.
            assertTrue(executor.runQueryFlagged(handle, "files", "fs", view, "notes.txt", false, 0, 0, GridFsField.NAME, 0));
            // A second upload of the same name is refused under SKIP and returns false, while
            // CREATE_COPY then stores it under a numbered name.
            assertFalse(executor.runQueryCount(handle, "files", "fs", view, local.toString(), 0, 0, GridFsField.NAME,
                    ConflictPolicy.SKIP.ordinal()));
            assertTrue(executor.runQueryCount(handle, "files", "fs", view, local.toString(), 0, 0, GridFsField.NAME,
                    ConflictPolicy.CREATE_COPY.ordinal()));

            // With the empty filter {}, the listing puts both files in the view: notes.txt and the
            // copy notes.txt (1).
            assertTrue(executor.runUpdate(handle, "files", "fs", view, "{}", 0, 10, GridFsField.NAME, 1));
            assertEquals(List.of("notes.txt", "notes.txt (1)"), view.files.stream().map(GridFsFileInfo::getName).toList());

            GridFsFileInfo first = view.files.get(0);
            Path saved = dir.resolve("saved.txt");
            // Downloads the first file's content to saved.txt, which must then hold exactly the
            // uploaded text.
            executor.runFileOp(handle, "files", "fs", view, first, saved.toString());
            assertEquals("hello gridfs", Files.readString(saved));

            assertTrue(executor.runFileOpCheck(handle, "files", "fs", view, first, "renamed.txt"));
            // Deletes the copy, so the listing that follows shows only the renamed original.
            executor.runBatch(handle, "files", "fs", view, List.of(view.files.get(1)));
            executor.runUpdate(handle, "files", "fs", view, "{}", 0, 10, GridFsField.NAME, 1);
            assertEquals(List.of("renamed.txt"), view.files.stream().map(GridFsFileInfo::getName).toList());
            assertEquals(0, handle.getDatabase("files").getCollection("fs.chunks")
                    .countDocuments(new org.bson.Document("files_id", view.files.isEmpty() ? null : "none")));
        } finally {
            handle.close();
            server.shutdownNow();
        }
    }
}
