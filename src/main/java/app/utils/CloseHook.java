package app.utils;

/**
 * Action run when a connection closes.
 */
@FunctionalInterface
public interface CloseHook {
    void run() throws Exception;
}
