/*
 * Keeps JsonStore sections in a concurrent in-memory map, copying on each read and write.
 */
package t3.utils.ad.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * In-memory {@link JsonStore} implementation.
 */
public class InMemoryJsonStore implements JsonStore {
    private final ConcurrentMap<String, JsonElement> entries = new ConcurrentHashMap<>();

    @Override
    public JsonObject readSection(final String sectionName) {
        // A null or empty name reads as an empty section, and writeSection ignores it.
        if (sectionName == null || sectionName.isEmpty()) {
            return new JsonObject();
        }
        final JsonElement element = this.entries.get(sectionName);
        if (element == null) {
            return new JsonObject();
        }
        if (element.isJsonObject()) {
            // The deep copies on read and write keep caller edits from reaching the stored
            // section.
            return element.getAsJsonObject().deepCopy();
        }
        // A JsonNull entry, stored for a null section, lands here and reads as empty.
        return new JsonObject();
    }

    @Override
    public void writeSection(final String sectionName, final JsonObject section) {
        if (sectionName == null || sectionName.isEmpty()) {
            return;
        }
        if (section == null) {
            this.entries.put(sectionName, JsonNull.INSTANCE);
        } else {
            this.entries.put(sectionName, section.deepCopy());
        }
    }
}
