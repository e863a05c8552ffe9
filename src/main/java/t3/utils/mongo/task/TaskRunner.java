package t3.utils.mongo.task;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.core.tasks.BaseTask;
import t3.utils.core.tasks.CompletionTask;

/**
 * Runs a task on a background thread, then its completion task on the UI thread of the caller.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    /**
     * @param onCancel run instead of onFinish when the thread is interrupted; may be null
     */
    public static void run(BaseTask task, Runnable onCancel, CompletionTask onFinish) {
        final Display display = Display.getCurrent();
        final Thread thread = new Thread(() -> {
            Throwable error = null;
            try {
                task.perform();
            } catch (Throwable e) {
                Logger.debug(e, "Task " + task.getClass().getSimpleName() + " failed");
                error = e;
            }
            final Runnable done;
            if (error instanceof InterruptedException && onCancel != null) {
                done = onCancel;
            } else {
                onFinish.complete(task.getResult(), error);
                done = onFinish;
            }
            if (display != null && !display.isDisposed()) {
                display.asyncExec(done);
            } else {
                done.run();
            }
        }, "TaskRunner-" + task.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }
}
