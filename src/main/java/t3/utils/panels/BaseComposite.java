package t3.utils.panels;

import java.util.HashMap;
import java.util.Map;

/**
 * A panel kind that can be saved as a state map and creates its component on demand.
 */
public abstract class BaseComposite {

    protected final Map state;

    protected BaseComposite() {
        this(new HashMap());
    }

    protected BaseComposite(Map state) {
        this.state = state;
    }

    public abstract int kind();

    public abstract String getType();

    public abstract Component createComponent(NetInfo netInfo);
}
