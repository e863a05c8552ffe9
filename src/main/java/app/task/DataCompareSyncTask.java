/*
 * Wraps a ComparisonSet as a saved, schedulable data compare and sync task. Running it
 * authenticates every left and right connection config and opens a connection for each. Only when
 * all of them succeed does it hand the two handle lists and the comparison to the application's
 * ComparisonRunner inside the main shell. A progress job starts before authentication, so each
 * failure along the way is reported as a failed job. Confirmation before running or scheduling
 * warns separately when more than 20 pairs would run at once.
 */
package app.task;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

import t3.compare.engine.Comparison;
import t3.compare.engine.ComparisonRunner;
import eldanex.gui.AppWindow;
import eldanex.gui.TaskExecutor;
import app.sharing.NodeTypeInfo;
import app.tasks.ui.JobDialogs;
import app.tasks.ui.JobPhase;
import app.tasks.ui.TaskKind;
import app.utils.AppContext;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.utils.editor.TaskEditor;
import t3.utils.errors.auth.AuthenticationException;
import t3.utils.export.units.ComparisonSet;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.progress.ProgressMode;
import t3.utils.progress.ProgressReporter;
import t3.utils.swt.ControlUtil;
import t3.utils.ui.context.ViewContext;

public final class DataCompareSyncTask extends BaseTask
{
    /**
     * Only this format is read back; any other stored VERSION makes the map constructor throw.
     */
    private static final int VERSION = 1;
    private final ComparisonSet comparisonSet;
    private static final String typeName = "DCSTask";

    public DataCompareSyncTask(String name, ComparisonSet comparisonSet)
    {
        super(name);
        this.comparisonSet = comparisonSet;
    }

    protected DataCompareSyncTask(Map storage)
    {
        super(storage);
        // A missing VERSION entry makes this unboxing throw NullPointerException.
        int version = (Integer)storage.get("VERSION");
        if (version == VERSION)
            comparisonSet = (ComparisonSet) ComparisonSet.fromMap("DCSUnit", (Map)storage.get("comparisonSet"));
        else
            throw new IllegalArgumentException("Version " + version + " is not supported.");
    }

    @Override
    public BaseTask copy()
    {
        // The copy keeps the name and gets its own copied comparison set.
        return new DataCompareSyncTask(getName(), (ComparisonSet) comparisonSet.copy());
    }

    @Override
    public TaskKind getType()
    {
        return TaskKind.DCS;
    }

    public Comparison getComparison()
    {
        return comparisonSet.getComparison();
    }

    @Override
    public List getDependencyIds()
    {
        // Left ids come before right ids and duplicates are kept, so an id used on both sides
        // appears twice.
        List<UUID> result = new ArrayList<>();
        if (comparisonSet.getLeftIds() != null)
            result.addAll(comparisonSet.getLeftIds());
        if (comparisonSet.getRightIds() != null)
            result.addAll(comparisonSet.getRightIds());
        return result;
    }

    @Override
    public void submit(ViewContext vctx)
    {
        if (canSubmit())
        {
            TaskExecutor.instance().enqueue(vctx, this);
        }
    }

    @Override
    public boolean confirmExecute(Shell owner)
    {
        int numCompare = comparisonSet.getComparison().getPairs().size();
        // The warning starts at 21 pairs; with 20 or fewer the ordinary comparison confirmation is
        // shown instead.
        if (numCompare > 20)
        {
            // Returns true only when the first button is chosen; the remember key lets the choice
            // be kept, and it differs from the scheduling key so the two warnings are remembered
            // apart.
            return Dialogs.openRememberable
            (
                owner, "High number of comparisons",
                "You're about to compare " + numCompare + " collection pairs at once. " +
                "That many comparisons could cause " + AppContext.getAppName() + " to " +
                "run out of memory if the collections are very large and/or your " +
                "computer has a limited amount of RAM.\n\nDo you want to proceed anyway?",
                3, "ComparisonTab_many_comparisons_at_once_warning",
                new String[]{"Yes, run comparisons", IDialogConstants.CANCEL_LABEL},
                0, 1
            ) == 0;
        }
        else
        {
            return JobDialogs.confirmComparisons(owner, comparisonSet.getComparison().getPairs().size(), JobPhase.JOB_EXECUTION);
        }
    }

    @Override
    public boolean confirmSchedule(Shell owner)
    {
        int numCompare = comparisonSet.getComparison().getPairs().size();
        if (numCompare > 20)
        {
            return Dialogs.openRememberable
            (
                owner, "High number of comparisons",
                "When executed, this task will compare " + numCompare + " collection pairs at once. " +
                "That many comparisons could cause " + AppContext.getAppName() + " to " +
                "run out of memory if the collections are very large and/or your " +
                "computer has a limited amount of RAM.\n\nDo you want to proceed anyway?",
                3, "dcs_job_scheduling_many_units",
                new String[]{"Yes, schedule comparisons", IDialogConstants.CANCEL_LABEL},
                0, 1
            ) == 0;
        }
        else
        {
            return JobDialogs.confirmComparisons(owner, comparisonSet.getComparison().getPairs().size(), JobPhase.JOB_SCHEDULING);
        }
    }

    @Override
    public void execute(boolean errorDialog)
    {
        // Uses the application window's current view context, since execute receives none.
        ViewContext viewContext = AppWindow.getInstance().getViewContext();
        runComparisons(viewContext, errorDialog);
    }

    /**
     * Returns silently when canExecute is false; once the progress job has started, every failure
     * ends it through reporter.fail and returns before any comparison runs.
     */
    public void runComparisons(ViewContext vctx, boolean errorDialog)
    {
        if (!canExecute())
            return;
        ComparisonRunner comparisonRunner = AppWindow.getInstance().getComparisonRunner();
        Shell shell = AppWindow.getShell();
        ZonedDateTime zdt = ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault());
        AppWindow.getInstance().getEditorSession().saveAll();
        String taskName = TaskNameSource.instance().nameFor(this, true);
        // A blank name, null included, becomes the fallback label in the job title.
        if (StringUtils.isBlank(taskName))
            taskName = "Unsaved Task";
        // The job id prefix is the task name, an @, the start time in the system zone in ISO local
        // date-time form, and a space; progress counts finished child jobs.
        ProgressReporter reporter = AppWindow.getInstance().getJobs().builder()
                .newJob(String.format("Data Compare & Sync - %s", taskName))
                .withMode(ProgressMode.PROGRESS_AS_NUM_OF_FINISHED_CHILDREN)
                .withIdPrefix(getName() + "@" + zdt.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + " ")
                .start();
        // Caches authenticated configs by connection id, so an id listed twice or on both sides is
        // authenticated once: for left ids A and B and right id A, A is authenticated on the left
        // pass and reused on the right.
        Map<UUID, ConnectionConfig> allConfigs = new HashMap<>();

        List<ConnectionConfig> leftConfigs = new ArrayList<>();
        for (UUID leftId : comparisonSet.getLeftIds())
        {
            if (allConfigs.containsKey(leftId))
                leftConfigs.add(allConfigs.get(leftId));
            else
            {
                ConnectionConfig config = ConnectionManager.instance().getConfig(leftId);
                ConnectionConfig authenticatedConfig = ConnectionManager.instance().authenticate(config, shell, errorDialog);
                // A null from authenticate ends the job at the first such id; later ids are not
                // tried.
                if (authenticatedConfig == null)
                {
                    reporter.fail("Failed to execute comparison", new AuthenticationException("Authentication failed"));
                    return;
                }
                allConfigs.put(leftId, authenticatedConfig);
                leftConfigs.add(authenticatedConfig);
            }
        }
        List<ConnectionConfig> rightConfigs = new ArrayList<>();
        for (UUID rightId : comparisonSet.getRightIds())
        {
            if (allConfigs.containsKey(rightId))
                rightConfigs.add(allConfigs.get(rightId));
            else
            {
                ConnectionConfig config = ConnectionManager.instance().getConfig(rightId);
                ConnectionConfig authenticatedConfig = ConnectionManager.instance().authenticate(config, shell, errorDialog);
                if (authenticatedConfig == null)
                {
                    reporter.fail("Failed to execute comparison", new AuthenticationException("Authentication failed"));
                    return;
                }
                allConfigs.put(rightId, authenticatedConfig);
                rightConfigs.add(authenticatedConfig);
            }
        }
        ArrayList<ConnectionHandle> leftConnections = new ArrayList<>();
        ArrayList<ConnectionHandle> rightConnections = new ArrayList<>();
        // A connection that fails to open is reported and skipped. A handle list is then
        // shorter than its config list, and the job fails without running any comparison.
        for (ConnectionConfig config : leftConfigs)
            loadConnection(shell, config, leftConnections::add);

        for (ConnectionConfig config : rightConfigs)
            loadConnection(shell, config, rightConnections::add);

        if (leftConnections.size() != leftConfigs.size() || rightConnections.size() != rightConfigs.size())
        {
            reporter.fail("Failed to execute comparison", new IllegalStateException("Failed to connect"));
            return;
        }

        reporter.report("Data compare & sync", "Comparisons are now running");
        // The comparison itself runs through runInShell with the handles opened above and a fresh
        // start instant.
        ControlUtil.runInShell(shell, () ->
            comparisonRunner.run(leftConnections, rightConnections, comparisonSet.getComparison(), vctx, false, getName(), Instant.now())
        );
    }

    /**
     * Calls con only when connect returns normally; the error dialog for an exception goes through
     * runOnDisplay so it is shown on the shell's display.
     */
    private void loadConnection(Shell shell, ConnectionConfig config, Consumer<ConnectionHandle> con)
    {
        try
        {
            ConnectionHandle handle = ConnectionManager.instance().getConnector().connect(config);
            con.accept(handle);
        }
        catch (Exception ex)
        {
            ControlUtil.runOnDisplay(shell.getDisplay(), () ->
                Dialogs.showError(shell, "Failed to Connect", "Failed to Connect to one of the involved connections", ex)
            );
        }
    }

    @Override
    protected Map toMap()
    {
        Map<String, Object> result = super.toMap();
        result.put("VERSION", VERSION);
        result.put("comparisonSet", comparisonSet.toMap());
        return result;
    }

    public DataCompareSyncTask self()
    {
        // Calls BaseTask's asBase, not the override below, so self and asBase do not recurse into
        // each other.
        return (DataCompareSyncTask)super.asBase();
    }

    @Override
    public String describe()
    {
        return "Data Compare && Sync\n\n" + comparisonSet.describe();
    }

    @Override
    public TaskEditor createEditor()
    {
        return new DataCompareSyncEditor(this);
    }

    @Override
    public BaseTask asBase()
    {
        return self();
    }

    @Override
    public NodeTypeInfo getTaskKind()
    {
        return getType();
    }
}
