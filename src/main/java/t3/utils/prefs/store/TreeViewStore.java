/*
 * Keeps the saved views under one key of a named settings section, through one shared instance.
 * saveView reads the stored list or a new empty one, puts the view last and writes the full list
 * back through a fresh backend.
 */
package t3.utils.prefs.store;

import java.util.ArrayList;
import java.util.List;

import t3.utils.ad.store.SettingsBackend;

/**
 * The saved colour views of the tree view, kept in the settings file (section "treeViews").
 */
public class TreeViewStore {
    private static final TreeViewStore INSTANCE = new TreeViewStore();
    private static final String KEY_VIEWS = "views";

    public static TreeViewStore getInstance() {
        return INSTANCE;
    }

    private SettingsBackend backend() {
        return new SettingsBackend("treeViews");
    }

    public List getTreeViews() {
        final List views = backend().get(KEY_VIEWS, List.class);
        return views == null ? new ArrayList<>() : views;
    }

    public void saveView(final Object view) {
        final List views = getTreeViews();
        // List.remove drops only the first equal entry, so a re-saved view ends up last, not
        // duplicated.
        views.remove(view);
        views.add(view);
        backend().put(KEY_VIEWS, views);
    }
}
