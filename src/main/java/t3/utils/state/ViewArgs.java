package t3.utils.state;

import java.util.HashMap;
import java.util.Map;

/**
 * What a view is rebuilt with, by name (for example its "parent" composite and its "tabItem").
 */
public class ViewArgs {

    private final Map<String, Object> args = new HashMap<>();

    public ViewArgs with(String name, Object value) {
        args.put(name, value);
        return this;
    }

    public Object get(String name) {
        return args.get(name);
    }
}
