package t3.core.dialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The managed dialogs that are open.
 */
public final class DialogRegistry {

    private static final List<ManagedDialog> OPEN = new ArrayList<>();

    private DialogRegistry() {
    }

    public static synchronized void register(ManagedDialog dialog) {
        OPEN.add(dialog);
    }

    public static synchronized void unregister(ManagedDialog dialog) {
        OPEN.remove(dialog);
    }

    /** A copy, so callers may close dialogs while going through it. */
    public static synchronized List<ManagedDialog> getOpenDialogs() {
        return new ArrayList<>(OPEN);
    }
}
