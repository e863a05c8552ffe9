/*
 * Keeps a list of saved views under one key of a named settings section, behind a single shared
 * instance. Each call builds a new backend for the section, and saveView reads the list, moves the
 * view to its end and writes the whole list back.
 */
package t3.utils.prefs.store;

import java.util.ArrayList;
import java.util.List;

import t3.utils.ad.store.SettingsBackend;

/**
 * The saved colour views of the json view, kept in the settings file (section "jsonViews").
 */
public class JsonViewStore {
    private static final JsonViewStore INSTANCE = new JsonViewStore();
    private static final String KEY_VIEWS = "views";

    public static JsonViewStore getInstance() {
        return INSTANCE;
    }

    private SettingsBackend backend() {
        return new SettingsBackend("jsonViews");
    }

    public List getJsonViews() {
        final List views = backend().get(KEY_VIEWS, List.class);
        return views == null ? new ArrayList<>() : views;
    }

    public void saveView(final Object view) {
        final List views = getJsonViews();
        // Removing before adding moves an equal view to the end instead of storing it twice.
        views.remove(view);
        views.add(view);
        backend().put(KEY_VIEWS, views);
    }
}
