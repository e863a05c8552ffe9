package eldanex.mongodb.app;

import org.pmw.tinylog.Logger;

/**
 * Runs a piece of work that talks to a server, logging a failure instead of passing it on.
 */
public final class MongoRunner {
    private MongoRunner() {}

    public static void run(Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Logger.error(e, "Request failed");
        }
    }
}
