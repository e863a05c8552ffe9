package eldanex.gui;

import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

import app.task.BaseTask;
import app.task.TaskNameSource;
import app.task.TaskSchedule;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.utils.progress.ProgressJobs;
import t3.utils.progress.ProgressReporter;
import t3.utils.swt.ControlUtil;
import t3.utils.ui.context.ViewContext;

/**
 * Runs tasks one after another off the display thread, and starts scheduled tasks when their
 * time comes (checked at the start of every minute while the program runs).
 */
public final class TaskExecutor {
    private static TaskExecutor instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "TaskExecutor"));
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "TaskScheduler"));

    private TaskExecutor() {
        long untilNextMinute = 60_000 - System.currentTimeMillis() % 60_000;
        clock.scheduleAtFixedRate(() -> runDue(ZonedDateTime.now()), untilNextMinute, 60_000, TimeUnit.MILLISECONDS);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static synchronized TaskExecutor instance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    /**
     * Queues the task; it runs when the tasks queued before it have finished. A task run from the
     * window (with its view context) shows its failure; a scheduled one logs it.
     */
    public void enqueue(ViewContext vctx, BaseTask task) {
        task.setRunning(true);
        refreshTasks();
        worker.submit(() -> {
            try {
                task.execute(vctx != null);
            } catch (RuntimeException e) {
                Logger.error(e, "Task " + task.getName() + " failed");
            } finally {
                task.setRunning(false);
                refreshTasks();
            }
        });
    }

    /** Queues every saved task whose schedule matches the time, unless it is still running. */
    public void runDue(ZonedDateTime now) {
        for (BaseTask task : TaskNameSource.instance().getTasks()) {
            TaskSchedule schedule = task.getSchedule();
            if (schedule != null && !task.isRunning() && schedule.matches(now.withZoneSameInstant(schedule.getZone()))) {
                Logger.info("Starting scheduled task " + task.getName());
                enqueue(null, task);
            }
        }
    }

    private static void refreshTasks() {
        AppWindow window = AppWindow.getInstance();
        if (window != null && AppWindow.getShell() != null && !AppWindow.getShell().isDisposed())
            ControlUtil.runOnDisplay(AppWindow.getShell().getDisplay(), window::refreshTasks);
    }

    /**
     * Runs a job's work with the saved connections it asks for by id (each opened once, all
     * closed at the end) and reports its outcome; a failure is shown when errorDialog is set,
     * else only logged. Returns the outcome, or null when the job failed.
     */
    public static String runJob(String name, boolean errorDialog, Function<Function<UUID, ConnectionHandle>, String> work) {
        ProgressReporter reporter = new ProgressJobs().builder().newJob(name).start();
        Map<UUID, ConnectionHandle> open = new LinkedHashMap<>();
        try {
            String outcome = work.apply(id -> open.computeIfAbsent(id, TaskExecutor::connect));
            reporter.report(name, outcome);
            return outcome;
        } catch (RuntimeException e) {
            if (errorDialog)
                reporter.fail(name + " failed: " + e.getMessage(), e);
            else
                Logger.error(e, name + " failed");
            return null;
        } finally {
            open.values().forEach(ConnectionHandle::close);
        }
    }

    private static ConnectionHandle connect(UUID id) {
        ConnectionConfig config = ConnectionManager.instance().getConfig(id);
        if (config == null)
            throw new IllegalStateException("The saved connection " + id + " no longer exists");
        try {
            return ConnectionManager.instance().getConnector().connect(config);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot connect to " + config.getName() + ": " + e.getMessage(), e);
        }
    }
}
