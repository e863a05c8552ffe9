package app.utils.connman;

/**
 * Watches a connect attempt; the user can cancel it while it runs. isCancelable() tells whether
 * it was cancelled.
 */
public class ConnectWatcher {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelable() {
        return cancelled;
    }
}
