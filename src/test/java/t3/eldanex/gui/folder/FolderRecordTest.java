/*
 * Tests how FolderRecord is stored and read back. Records are checked through a map, by way of the
 * FOLDER node type's constructor, and through XML. Missing names and ids get default values. A
 * duplicate gets a new id, and a stored file with an unreadable entry is backed up before the next
 * save. Every reader takes an AtomicBoolean that is set when values had to be filled in, and stays
 * false when the stored data was complete.
 */
package t3.eldanex.gui.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.sharing.NodeType;
import app.utils.XmlSupport;
import t3.utils.bookmarks.QueryBookmarkRecord;

class FolderRecordTest {

    /**
     * Builds a folder with a fixed update time, a random owner id and the given parent id.
     */
    private static FolderRecord folder(UUID parent) {
        FolderRecord folder = new FolderRecord("Reports", Instant.ofEpochMilli(1_700_000_000_000L));
        folder.setOwnerId(UUID.randomUUID());
        folder.setPendingId(parent);
        return folder;
    }

    @Test
    void mapAndXmlRoundTripThroughTheFolderNodeType() {
        FolderRecord folder = folder(UUID.randomUUID());
        AtomicBoolean reset = new AtomicBoolean();

        // Reads the map back through the node type's constructor function, the way stored nodes
        // are rebuilt by type.
        FolderRecord fromMap = (FolderRecord) NodeType.FOLDER.getConstructor().apply(folder.toMap(), reset);
        // The XML is parsed back into a Map, so both paths end in the same reader.
        Map xmlMap = (Map) XmlSupport.getInstance().fromXML(folder.toXml());
        FolderRecord fromXml = FolderRecord.fromMap(xmlMap, reset);

        for (FolderRecord read : new FolderRecord[] {fromMap, fromXml}) {
            assertEquals("Reports", read.getName());
            assertEquals(folder.getUpdatedAt(), read.getUpdatedAt());
            assertEquals(folder.getOwnerId(), read.getOwnerId());
            assertEquals(folder.getPendingId(), read.getPendingId());
        }
        // Complete data needs no defaults, so the flag stays false.
        assertFalse(reset.get());
    }

    @Test
    void emptyParentIdIsStoredAsNoParent() {
        FolderRecord folder = folder(new UUID(0L, 0L));
        Map xmlMap = (Map) XmlSupport.getInstance().fromXML(folder.toXml());
        FolderRecord read = FolderRecord.fromMap(xmlMap, new AtomicBoolean());
        assertNull(read.getPendingId());
        assertTrue(read.isTopLevel());
    }

    @Test
    void missingNameAndIdGetDefaults() {
        AtomicBoolean reset = new AtomicBoolean();
        // Two records read from empty maps get generated names with a number, and the second
        // number is one higher than the first.
        FolderRecord first = FolderRecord.fromMap(new HashMap(), reset);
        FolderRecord second = FolderRecord.fromMap(new HashMap(), new AtomicBoolean());

        assertTrue(first.getName().startsWith("Acme New Folder "));
        int n = Integer.parseInt(first.getName().substring("Acme New Folder ".length()));
        assertEquals("Acme New Folder " + (n + 1), second.getName());
        // Filling in a default name and id sets the flag.
        assertTrue(reset.get());
        assertTrue(first.getOwnerId() != null);
        // A record read without an update time keeps it null and is written out without one.
        assertNull(FolderRecord.fromMap(first.toMap(), new AtomicBoolean()).getUpdatedAt()); // stored without an update time
    }

    @Test
    void duplicateKeepsContentWithANewId() {
        FolderRecord folder = folder(UUID.randomUUID());
        FolderRecord copy = folder.duplicate();
        assertEquals(folder.getName(), copy.getName());
        assertEquals(folder.getPendingId(), copy.getPendingId());
        assertEquals(folder.getUpdatedAt(), copy.getUpdatedAt());
        // The copy has a new owner id, yet isSameAs still reports a match, so that comparison does
        // not rest on the id.
        assertNotEquals(folder.getOwnerId(), copy.getOwnerId());
        assertTrue(copy.isSameAs(folder));
    }

    @Test
    void aStoredFileWithAnEntryThatCannotBeReadIsKeptBeforeTheNextSave(@TempDir Path dir) throws Exception {
        // The first entry has a type the reader does not handle, so the file cannot be read in
        // full.
        String stored = "[{\"type\": \"later\"}, {\"type\": \"folder\", \"folder\": \"A\"}]";
        Files.writeString(dir.resolve("resources.json"), stored);
        // Points the data directory at the temporary folder; the finally block clears the property
        // so later tests do not use it.
        System.setProperty("app.data.dir", dir.toString());
        try {
            License.getRecords();
            License.save();
            // The backup holds the stored text exactly as it was before the save.
            assertEquals(stored, Files.readString(dir.resolve("resources.json.bak")));
        } finally {
            System.clearProperty("app.data.dir");
        }
    }

    @Test
    void storedQueryKeepsItsNameBesideItsText() {
        QueryBookmarkRecord query = new QueryBookmarkRecord("open orders", null);
        query.setQuery("{\"paid\": false}");
        // The query is rebuilt through the QUERY node type's constructor, so its name and its
        // query text both survive the map.
        QueryBookmarkRecord read = (QueryBookmarkRecord) NodeType.QUERY.getConstructor().apply(query.toMap(), new AtomicBoolean());
        assertEquals("open orders", read.getName());
        assertEquals("{\"paid\": false}", read.getQuery());
    }
}
