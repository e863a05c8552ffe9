package t3.utils.connman.ai;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection settings of an AI provider (endpoint, key reference, ...), kept as a map.
 */
public class AzureAiSettings {
    private final Map<String, Object> values;

    public AzureAiSettings() {
        this(new LinkedHashMap<>());
    }

    private AzureAiSettings(final Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public static AzureAiSettings fromMap(final Map map) {
        return new AzureAiSettings(new LinkedHashMap<>(map));
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<>(values);
    }
}
