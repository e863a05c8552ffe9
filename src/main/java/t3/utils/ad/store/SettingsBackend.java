package t3.utils.ad.store;

import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import t3.utils.prefs.AppPreferences;

/**
 * Reads and writes the values of one named section of a {@link JsonStore}. A value the section
 * does not hold yet is taken once from the old {@link AppPreferences} and written to the section.
 */
public class SettingsBackend {
    private final Gson gson = new Gson();
    private final JsonStore store;
    private final String section;

    public SettingsBackend(final String section) {
        this(StoreProvider.getStore(), section);
    }

    public SettingsBackend(final JsonStore store, final String section) {
        this.store = store;
        this.section = section;
    }

    /** The stored value, or null when the section holds none. */
    public <T> T get(final String key, final Class<T> type) {
        final JsonObject values = store.readSection(section);
        return values.has(key) ? gson.fromJson(values.get(key), type) : null;
    }

    public void put(final String key, final Object value) {
        final JsonObject values = store.readSection(section);
        values.add(key, gson.toJsonTree(value));
        store.writeSection(section, values);
    }

    /**
     * The stored value; when the section holds none, the value of the old preferences, which is
     * then stored, so the migration happens once.
     */
    public <T> T getOrMigrate(final String key, final Class<T> type, final Function<AppPreferences, T> migration) {
        if (store.readSection(section).has(key)) {
            return get(key, type);
        }
        final T value = migration.apply(AppPreferences.getInstance());
        put(key, value);
        return value;
    }
}
