package t3.utils.connman.ai;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection settings of an AI provider (endpoint, key reference, ...), kept as a map.
 */
public class OpenAiSettings {
    private final Map<String, Object> values;

    public OpenAiSettings() {
        this(new LinkedHashMap<>());
    }

    private OpenAiSettings(final Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public static OpenAiSettings fromMap(final Map map) {
        return new OpenAiSettings(new LinkedHashMap<>(map));
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
