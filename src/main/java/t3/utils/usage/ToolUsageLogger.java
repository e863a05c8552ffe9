/*
 * Records usage events as debug lines in the tinylog log; nothing else is done with them. The
 * single constant INSTANCE holds no state, so its methods can be called from anywhere, and each
 * fills the {} placeholders of its message with its arguments in order.
 */
package t3.utils.usage;

import org.pmw.tinylog.Logger;

/**
 * Stand-in for the usage-analytics service: events are only written to the local log.
 */
public enum ToolUsageLogger {
    INSTANCE;

    public void logSQLConnectedVersion(String version) {
        Logger.debug("usage: SQL connected {}", version);
    }

    public void logDisconnected(Object connection) {
        Logger.debug("usage: disconnected {}", connection);
    }

    public void logAiHelperToolExecution(String toolName, boolean success, long millis) {
        Logger.debug("usage: tool {} success={} ({} ms)", toolName, success, millis);
    }

    public void logOpenedQueryCodeTab(String tabName, Object context) {
        Logger.debug("usage: opened {} tab ({})", tabName, context);
    }

    public void logDataMaskingExecuted(java.util.List<?> units) {
        // Only the size of the list is logged, so the list must not be null.
        Logger.debug("usage: data masking of {} units", units.size());
    }

    public void logQueryProfilerFromShellMenuCollection() {
        Logger.debug("usage: query profiler from the Collection menu");
    }

    public void logQueryProfilerFromShellMenuDatabase() {
        Logger.debug("usage: query profiler from the Database menu");
    }

    public void logValidatorOpen(String source) {
        Logger.debug("usage: validator opened from {}", source);
    }

    public void logGitAddItemToRepo() {
        Logger.debug("usage: git item added");
    }

    public void logGitRemoveItemFromRepo() {
        Logger.debug("usage: git item removed");
    }

    public void logOpenedConnectionFromMyConnectionResources() {
        Logger.debug("usage: connection opened from My Resources");
    }

    public void logEditBookmarkOpened(Object source, Object origin) {
        Logger.debug("usage: edit saved query opened {} {}", source, origin);
    }

    public void logBookmarkEdited(Object source, Object origin, Object result) {
        Logger.debug("usage: saved query edited {} {} {}", source, origin, result);
    }

    public void logBookmarkApplied(Object source, Object origin) {
        Logger.debug("usage: saved query applied {} {}", source, origin);
    }

    /** Runs the action (a dialog) and logs whether it added a saved query. */
    public boolean logBookmarkAdded(Object source, Object origin, java.util.function.Supplier<Boolean> action) {
        // The action runs first, on the caller's thread; if it throws, nothing is logged and the
        // exception passes on, and a null result fails on unboxing.
        boolean added = action.get();
        Logger.debug("usage: saved query added={} {} {}", added, source, origin);
        // The action's result comes back unchanged, so a call can wrap a dialog, e.g. returning
        // true after the query was added.
        return added;
    }
}
