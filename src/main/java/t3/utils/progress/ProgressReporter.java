/*
 * Tracks one job's latest message and whether it failed, logging every step and failure with the
 * id prefix and job name in front. The fields are volatile, so another thread calling
 * getLastMessage or hasFailed sees the latest write. fail also schedules an error dialog on the
 * main window's display when a shell exists.
 */
package t3.utils.progress;

import org.pmw.tinylog.Logger;

import eldanex.gui.AppWindow;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.swt.ControlUtil;

/**
 * A running job as the user follows it: its steps go to the log, a failure is shown.
 */
public class ProgressReporter {
    private final String id;
    private final String name;
    private volatile String lastMessage;
    private volatile boolean failed;

    ProgressReporter(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void report(String step, String message) {
        lastMessage = step + ": " + message;
        // Prefix and name are joined with no separator, e.g. "imp-" and "Import" with step "parse"
        // and message "3 rows" log "imp-Import - parse: 3 rows".
        Logger.info(id + name + " - " + lastMessage);
    }

    public void fail(String message, Throwable cause) {
        failed = true;
        lastMessage = message;
        Logger.error(cause, id + name + " - " + message);
        // With no shell, only the log records the failure.
        if (AppWindow.getShell() != null)
            ControlUtil.runOnDisplay(AppWindow.getShell().getDisplay(),
                    () -> Dialogs.showError(AppWindow.getShell(), name, message, cause));
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public boolean hasFailed() {
        return failed;
    }
}
