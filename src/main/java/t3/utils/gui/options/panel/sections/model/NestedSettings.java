package t3.utils.gui.options.panel.sections.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of settings stored as a map inside the preferences map.
 */
public class NestedSettings {
    private final Map<String, Object> values;

    private NestedSettings(final Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public static NestedSettings fromMap(final Map map) {
        return new NestedSettings(map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map));
    }

    public Object get(final String key) {
        return values.get(key);
    }
}
