package t3.utils.components;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved form of a tab: its type and version, and the state it is created again from.
 */
public abstract class TabDescriptor {
    private final Map state;
    private Object controller;

    protected TabDescriptor() {
        this(new HashMap());
    }

    protected TabDescriptor(Map state) {
        this.state = state;
    }

    public Map getState() {
        return state;
    }

    public Object getController() {
        return controller;
    }

    public void setController(Object controller) {
        this.controller = controller;
    }

    public abstract int getVersion();

    public abstract String getType();

    public abstract TabComponent create(ComponentContext context);
}
