package eldanex.gui;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Which saved task each open editor shows, so an editor can be found by its task.
 */
public final class SyncRegistry {

    private static final SyncRegistry INSTANCE = new SyncRegistry();

    private final Map<Object, UUID> views = new WeakHashMap<>();

    public static SyncRegistry get() {
        return INSTANCE;
    }

    public synchronized void bind(Object view, UUID taskId) {
        views.put(view, taskId);
    }

    /** The open editor of the task, or null. */
    public synchronized Object find(UUID taskId) {
        for (Map.Entry<Object, UUID> entry : views.entrySet()) {
            if (entry.getValue().equals(taskId)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
