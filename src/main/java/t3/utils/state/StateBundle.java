package t3.utils.state;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved state of a view: named values and the version of the format they were written in.
 */
public class StateBundle {

    public static final int VERSION = 2;

    private final Map<String, Object> values = new HashMap<>();

    public StateBundle() {
        values.put("version", VERSION);
    }

    public StateBundle(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** Bundles written before the version was recorded are version 1. */
    public int version() {
        Object version = values.get("version");
        return version instanceof Integer ? (Integer) version : 1;
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(values);
    }
}
