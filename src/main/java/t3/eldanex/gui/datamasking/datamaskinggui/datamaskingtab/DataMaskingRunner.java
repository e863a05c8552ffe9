/*
 * Runs a data masking request. It logs usage, checks the task queue for a conflicting run and
 * starts a parent progress task, then starts a background thread that handles the masking items in
 * order. For each item, that thread looks up and authenticates the source and target connections,
 * reuses or creates one session per connection id, and hands the masking to the UI thread. There,
 * each item gets a namespace, a masking job, an overwriting export target and a log file, runs the
 * Masker, and is shown under a child task. The parent's success handler refreshes the target
 * connection's view and releases the task id; its failure handler releases it unless the task was
 * cancelled.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.task.TaskNameSource;
import t3.core.TaskSettings;
import eldanex.gui.AppWindow;
import app.utils.AppDirectories;
import app.utils.FileNames;
import app.utils.IdFormatter;
import app.utils.NamedThread;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.utils.connman.session.ConnectionSession;
import t3.utils.connman.session.ConnectionSessions;
import t3.utils.export.ExportMode;
import t3.utils.swt.ControlUtil;
import t3.utils.jobs.core.CancelledException;
import t3.utils.jobs.core.TaskQueue;
import t3.utils.jobs.core.definition.Job;
import t3.utils.jobs.core.definition.MaskingJob;
import t3.utils.jobs.core.result.JobResult;
import t3.utils.jobs.core.target.ExportTarget;
import t3.utils.query.model.Namespace;
import t3.utils.tasks.ProgressTask;
import t3.utils.tasks.TaskOption;
import t3.utils.tasks.TaskService;
import t3.utils.usage.ToolUsageLogger;

public class DataMaskingRunner {

    /**
     * Raw Supplier; its value is cast to Shell when the worker needs it for authentication
     * prompts, and the supplier itself is handed to the non-prompting warning.
     */
    private final Supplier shellSupplier;

    public DataMaskingRunner(Supplier<Shell> shellSupplier) {
        this.shellSupplier = shellSupplier;
    }

    /**
     * Delegates directly, with no extra steps.
     */
    public void start(MaskingRequest request, List<MaskingItem> items, boolean isPromptingEnabled) {
        runDataMasking(request, items, isPromptingEnabled);
    }

    public void runDataMasking(MaskingRequest request, List<MaskingItem> items, boolean isPromptingEnabled) {
        ToolUsageLogger.INSTANCE.logDataMaskingExecuted(items);

        UUID taskId = request.taskId();
        // Checked once, before any work; this single result drives both the early return below and
        // the warning attached to the parent task later.
        boolean canExecute = TaskQueue.instance().canStart(taskId);

        // Without prompting, a conflict only shows a warning and returns before any task exists,
        // so there is nothing to release.
        if (!isPromptingEnabled && !canExecute) {
            TaskQueue.instance().showWarning("Data Masking",
                    "One or more units of this data masking are already running.", shellSupplier);
            return;
        }

        TaskService taskService = AppWindow.getInstance().tasks();

        // Refreshes the target's view synchronously on the UI thread before releasing the task id,
        // so the queue slot frees only after the refresh.
        Function<String, Void> succeeed = s -> {
            ControlUtil.runSync(() -> AppWindow.getInstance().services().refresh(request.targetId()));
            TaskQueue.instance().release(request.taskId());
            return null;
        };

        // A cancellation keeps the task id held; any other error releases it.
        Consumer<Throwable> failed = error -> {
            if (error instanceof CancelledException) {
                return;
            }

            TaskQueue.instance().release(request.taskId());
        };

        ProgressTask task = taskService.newTask().onSuccess(succeeed).onFailure(failed)
                .title(String.format("Data Masking - %s", TaskNameSource.instance().nameOf(taskId)))
                .progressMode(TaskOption.PROGRESS_AS_NUM_OF_FINISHED_CHILDREN)
                .description("Data Masking " + IdFormatter.format(items.size(), "unit")).start();

        // With prompting, the parent task has already started, so the conflict warning is attached
        // to it and no worker thread runs.
        if (isPromptingEnabled && !canExecute) {
            TaskQueue.instance().showTaskWarning("Data Masking",
                    "One or more units of this data masking are already running.", task);
            return;
        }

        // Used only by the worker thread and keyed by connection id, so a source and target with
        // the same id share one session, and later items reuse earlier sessions.
        Map<UUID, ConnectionSession> connectionSessions = new HashMap<>();

        // Fetched on the calling thread before the worker starts, because the worker passes it to
        // authenticate.
        Shell shell = (Shell) shellSupplier.get();

        NamedThread runner = new NamedThread(() -> {

            ConnectionManager connMan = ConnectionManager.instance();

            // Items run one after another; an exception for one item is logged and fails the
            // parent task, but the loop continues with the next item.
            for (MaskingItem item : items) {
                try {

                    // Both ids come from the request and are the same for every item, yet each
                    // iteration looks up and authenticates both connections again.
                    UUID sourceConnectionId = request.sourceId();
                    UUID targetConnectionId = request.targetId();

                    // A null lookup means no stored connection has this id.
                    ConnectionConfig sourceConfig = (ConnectionConfig) connMan.get(sourceConnectionId);
                    if (sourceConfig == null) {
                        throw new Exception("connection no longer exists");
                    }

                    // May prompt through the shell when isPromptingEnabled; a null result is
                    // treated as failed authentication.
                    ConnectionConfig sourceConnection = ConnectionManager.instance().authenticate(sourceConfig, shell,
                            isPromptingEnabled);

                    if (sourceConnection == null) {
                        throw new Exception("Authentication failed");
                    }

                    // The lookup keeps the first session created for an id; putting an existing
                    // session back changes nothing.
                    ConnectionSession sourceSession = connectionSessions.containsKey(sourceConnectionId)
                            ? connectionSessions.get(sourceConnectionId)
                            : ConnectionSessions.create(sourceConnection);

                    connectionSessions.put(sourceConnectionId, sourceSession);

                    ConnectionConfig targetConfig = (ConnectionConfig) connMan.get(targetConnectionId);
                    if (targetConfig == null) {
                        throw new Exception("connection no longer exists");
                    }

                    ConnectionConfig targetConnection = ConnectionManager.instance().authenticate(targetConfig, shell,
                            isPromptingEnabled);
                    if (targetConnection == null) {
                        throw new Exception("Authentication failed");
                    }

                    ConnectionSession targetSession = connectionSessions.containsKey(targetConnectionId)
                            ? connectionSessions.get(targetConnectionId)
                            : ConnectionSessions.create(targetConnection);

                    connectionSessions.put(targetConnectionId, targetSession);

                    // The job reads through the source session's handle, while the export target
                    // writes through the target session.
                    ConnectionHandle handle = sourceSession.handle();

                    // Everything in this block runs later on the UI thread while the worker moves
                    // on; exceptions thrown here are not caught by the surrounding try.
                    ControlUtil.runAsync(() -> {
                        Namespace namespace = Namespace.of(item.source().database(), item.source().collection());
                        // When task settings are limited, the namespace gets
                        // TaskSettings.DEFAULT_LIMIT.
                        if (TaskSettings.isLimited()) {
                            namespace.setLimit(TaskSettings.DEFAULT_LIMIT);
                        }

                        Job job = new MaskingJob(handle, namespace, true, true);

                        ExportTarget target = new ExportTarget(targetSession, item.target().database(),
                                item.target().collection(), ExportMode.OVERWRITE_EXISTING);

                        // The name uses the source collection and the item's 1-based position: the
                        // second item over "users" gives "DM_users_unit_2.log" before
                        // FileNames.create. indexOf uses equals, so an item equal to an earlier
                        // one gets the earlier number.
                        String filename = FileNames
                                .create("DM_" + item.source().collection() + "_unit_" + (items.indexOf(item) + 1)
                                        + ".log");
                        Path filePath = AppDirectories.resolve(filename);

                        File f = Objects.requireNonNull(filePath).toFile();

                        // Masking runs synchronously on the UI thread, before the child task is
                        // created.
                        MaskingResult results = Masker.create(target, item.settings().getFields(), item.isNested())
                                .outputTo(f).execute();

                        // The child task is ordered after the parent via after(task) and starts
                        // only once masking has returned.
                        ProgressTask t = taskService.newTask()
                                .after(task)
                                .title(job.getDisplayString())
                                .progressMode(TaskOption.ADD_PROGRESS_AT_END, TaskOption.SHOW_PROGRESS_PERCENTAGE_ONLY)
                                .description("Masking documents")
                                .cancellable(true).start();

                        t.setOutputPath(f.toPath());

                        // Pairs the job with the masking result so the results view can show both
                        // under the child task.
                        JobResult jr = new JobResult(job, results);
                        AppWindow.getInstance().services().asResults().show(jr, t);
                    });

                } catch (Exception e) {
                    Logger.error(e);
                    // Runs on the UI thread once per failing item, so several failures each fail
                    // the same parent task.
                    ControlUtil.runAsync(() -> task.fail("Failed to connect", e));
                }
            }
        }, "DataMaskingRunner::runDataMasking");
        runner.start();

        // Runs right after the worker starts, without waiting for it to finish.
        AppWindow.getInstance().statusBar().update();
    }

}
