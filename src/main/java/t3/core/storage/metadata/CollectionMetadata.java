package t3.core.storage.metadata;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import t3.core.storage.db.access.DatabaseAccess;

/**
 * What the program keeps about the collections of one database (such as a collection's history),
 * one file per collection in the project's metadata folder.
 */
public class CollectionMetadata {

    private final DatabaseAccess database;

    public CollectionMetadata(DatabaseAccess database) {
        this.database = database;
    }

    Path fileOf(String collection) {
        return ProjectMetadata.getDirectory().resolve(database.getKey().replace('/', '_') + "_" + collection + ".json");
    }

    /** Removes what is kept about the collection. */
    public void remove(String collection) throws MetadataException {
        try {
            Files.deleteIfExists(fileOf(collection));
        } catch (IOException e) {
            throw new MetadataException("Cannot remove the metadata of " + collection, e);
        }
    }
}
