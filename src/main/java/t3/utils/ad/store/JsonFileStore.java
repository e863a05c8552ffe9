package t3.utils.ad.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.pmw.tinylog.Logger;

public class JsonFileStore implements JsonStore {
    private final Path file;
    /**
     * serializeNulls keeps entries whose value is null in the written file.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public JsonFileStore(Path file) {
        this.file = file;
    }

    /**
     * A missing, unreadable or non-object file reads as an empty root. Errors are only logged;
     * writeSection replaces a malformed file but does not write over one it cannot read.
     */
    private JsonObject readFile() {
        try {
            if (!Files.exists(this.file)) {
                return new JsonObject();
            }
            return JsonParser.parseString(Files.readString(this.file)).getAsJsonObject();
        } catch (IOException | IllegalStateException | JsonSyntaxException e) {
            Logger.error(e);
            return new JsonObject();
        }
    }

    private void writeFile(JsonObject root) throws IOException {
        // Written to a temporary file first and moved over the old one, so a crash during the
        // write leaves the old file whole.
        Files.createDirectories(this.file.toAbsolutePath().getParent());
        Path temp = this.file.resolveSibling(this.file.getFileName() + ".tmp");
        Files.writeString(temp, this.gson.toJson(root));
        Files.move(temp, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    @Override
    public JsonObject readSection(String name) {
        this.lock.readLock().lock();
        try {
            JsonObject root = this.readFile();
            // A section written as null (JsonNull) reads as an empty section, as the JsonStore
            // contract says.
            if (root.has(name) && root.get(name).isJsonObject()) {
                return root.get(name).getAsJsonObject();
            }
            return new JsonObject();
        } finally {
            this.lock.readLock().unlock();
        }
    }

    @Override
    public void writeSection(String name, JsonObject section) {
        this.lock.writeLock().lock();
        try {
            // The whole file is read, changed and rewritten under the write lock, so concurrent
            // writes through this instance do not overwrite each other.
            JsonObject root;
            try {
                root = Files.exists(this.file)
                        ? JsonParser.parseString(Files.readString(this.file)).getAsJsonObject()
                        : new JsonObject();
            } catch (IllegalStateException | JsonSyntaxException e) {
                Logger.error(e);
                root = new JsonObject();
            }
            root.add(name, section);
            this.writeFile(root);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            this.lock.writeLock().unlock();
        }
    }
}
