package t3.utils.jobs.core;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.swt.ControlUtil;
import t3.utils.tasks.ProgressTask;

/**
 * The saved tasks that are running: a task id can start again only after it was released.
 */
public final class TaskQueue {

    private static final TaskQueue INSTANCE = new TaskQueue();

    private final Set<UUID> running = ConcurrentHashMap.newKeySet();

    public static TaskQueue instance() {
        return INSTANCE;
    }

    /** True (and the id now counts as running) unless the id is running already. */
    public boolean canStart(UUID taskId) {
        return taskId == null || running.add(taskId);
    }

    public void release(UUID taskId) {
        if (taskId != null) {
            running.remove(taskId);
        }
    }

    public void showWarning(String title, String message, Supplier shell) {
        ControlUtil.runAsync(() -> MessageDialog.openWarning((Shell) shell.get(), title, message));
    }

    /** Ends the task with the warning; it does not release the run that holds the id. */
    public void showTaskWarning(String title, String message, ProgressTask task) {
        task.fail(title + ": " + message, new CancelledException(message));
    }
}
