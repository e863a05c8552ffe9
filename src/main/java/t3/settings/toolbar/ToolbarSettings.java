package t3.settings.toolbar;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import eldanex.gui.ToolBarMenuManager;
import t3.utils.ad.store.SettingsBackend;

/**
 * The ids of the global toolbar's shown items, kept in the settings store.
 */
public class ToolbarSettings {
    private static final String KEY_ENABLED_IDS = "enabledIds";
    private static ToolbarSettings instance;
    private final SettingsBackend backend = new SettingsBackend("globalToolbar");

    public static synchronized ToolbarSettings getInstance() {
        if (instance == null) {
            instance = new ToolbarSettings();
        }
        return instance;
    }

    /** The saved ids; the default items until the user changes them. */
    public Set<String> getEnabledIds() {
        List<?> ids = backend.get(KEY_ENABLED_IDS, List.class);
        if (ids == null) {
            return ToolBarMenuManager.defaultToolIds();
        }
        Set<String> result = new LinkedHashSet<>();
        ids.forEach(id -> result.add(String.valueOf(id)));
        return result;
    }

    public void save(Set<String> ids) {
        backend.put(KEY_ENABLED_IDS, List.copyOf(ids));
    }
}
