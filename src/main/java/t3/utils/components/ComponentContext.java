package t3.utils.components;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values a tab is created with ("parent": the composite that holds it).
 */
public class ComponentContext {
    private final Map<String, Object> attributes = new HashMap<>();

    public ComponentContext with(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Object get(String name) {
        return getAttribute(name);
    }
}
