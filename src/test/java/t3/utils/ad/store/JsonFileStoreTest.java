/*
 * Checks that JsonFileStore keeps named JSON sections in one file. Sections written by one store
 * are read back by a new store on the same path, and a section that was never written reads as an
 * empty object. A file that is not valid JSON also reads as empty and is overwritten by the next
 * write.
 */
package t3.utils.ad.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonFileStoreTest {

    @TempDir
    Path dir;

    @Test
    void sectionWrittenIsReadBackByANewStoreOnTheSameFile() {
        Path file = dir.resolve("settings.json");
        JsonObject ui = new JsonObject();
        ui.addProperty("theme", "dark");
        JsonObject mcp = new JsonObject();
        mcp.addProperty("port", 3001);
        JsonFileStore store = new JsonFileStore(file);
        store.writeSection("ui", ui);
        // Writing a second section must keep the first one in the file.
        store.writeSection("mcp", mcp);

        JsonFileStore reopened = new JsonFileStore(file);
        assertEquals("dark", reopened.readSection("ui").get("theme").getAsString());
        assertEquals(3001, reopened.readSection("mcp").get("port").getAsInt());
        // A missing section gives an empty JsonObject rather than null.
        assertTrue(reopened.readSection("absent").entrySet().isEmpty());
    }

    @Test
    void unreadableFileReadsAsEmptyAndIsReplacedOnWrite() throws Exception {
        Path file = dir.resolve("broken.json");
        // The file is left unparseable on purpose, to check how the store recovers.
        Files.writeString(file, "{ not json");
        JsonFileStore store = new JsonFileStore(file);
        assertTrue(store.readSection("ui").entrySet().isEmpty());

        JsonObject ui = new JsonObject();
        ui.addProperty("theme", "light");
        store.writeSection("ui", ui);
        // A new store reads the rewritten file, so the broken content was really replaced on disk.
        assertEquals("light", new JsonFileStore(file).readSection("ui").get("theme").getAsString());
    }
}
