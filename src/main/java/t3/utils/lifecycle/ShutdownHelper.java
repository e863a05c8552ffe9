/*
 * Collects shutdown steps and runs them in registration order when shutdown is called; a step that
 * throws a RuntimeException is logged and the remaining steps still run.
 */
package t3.utils.lifecycle;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * Runs the registered shutdown steps once, when the program ends.
 */
public final class ShutdownHelper {

    private static final List<Runnable> HOOKS = new ArrayList<>();

    private ShutdownHelper() {
    }

    public static synchronized void register(Runnable hook) {
        HOOKS.add(hook);
    }

    public static synchronized void shutdown() {
        for (Runnable hook : HOOKS) {
            try {
                hook.run();
            } catch (RuntimeException e) {
                Logger.warn(e, "Shutdown step failed");
            }
        }
        // Clearing the list means a second shutdown call runs nothing unless steps were registered
        // since.
        HOOKS.clear();
    }
}
