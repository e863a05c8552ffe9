package t3.utils.tasks;

import java.util.UUID;

import org.pmw.tinylog.Logger;

import eldanex.gui.AppWindow;
import t3.utils.jobs.core.result.JobResult;
import t3.utils.swt.ControlUtil;

/**
 * What background jobs ask of the main window: refreshing a connection's tree after a write, and
 * running a job's result into its progress task.
 */
public class WindowServices {

    private final AppWindow window;

    public WindowServices(AppWindow window) {
        this.window = window;
    }

    /** Re-reads the tree of the open connections after the one with the id was written to. */
    public void refresh(UUID connectionId) {
        if (window != null && window.isOpen()) {
            window.refreshAll();
        }
    }

    public WindowServices asResults() {
        return this;
    }

    /** Runs the job off the UI thread; the task completes with its summary or fails with its error. */
    public void show(JobResult result, ProgressTask task) {
        Thread thread = new Thread(() -> {
            try {
                task.complete(result.run());
            } catch (Exception e) {
                ControlUtil.runAsync(() -> task.fail(result.getJob().getDisplayString() + " failed", e));
            }
        }, "Job " + result.getJob().getDisplayString());
        thread.setDaemon(true);
        thread.start();
    }

    /** Shows the state of running tasks; the window's state follows the tree. */
    public void update() {
        Logger.debug("Tasks changed");
    }

    public t3.utils.prefs.AppPreferences getSettings() {
        return t3.utils.prefs.AppPreferences.getInstance();
    }
}
