/*
 * Wraps a ReschemaJob as a saved, schedulable task. The map constructor reads the job either from
 * a nested reschemaJob entry or from the task map itself, while toMap always writes the nested
 * form, so a flat map is saved nested. Confirmation dialogs count the job's units, and execution
 * hands the job to the application window. A license restriction adds a warning about the
 * per-collection document limit.
 */
package app.task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.common.licensing.ui.LicenseGate;
import eldanex.gui.AppWindow;
import eldanex.gui.TaskExecutor;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.eldanex.gui.reschema.ReschemaUnit;
import t3.eldanex.gui.reschema.ResourceRef;
import app.sharing.NodeTypeInfo;
import app.tasks.ui.JobDialogs;
import app.tasks.ui.JobPhase;
import app.tasks.ui.TaskKind;
import app.utils.TrackingUrl;
import t3.utils.editor.TaskEditor;
import t3.utils.ui.context.ViewContext;

public class ReschemaTask extends BaseTask
{

    /**
     * Set only by the constructors; copy builds a new task around a copied job rather than sharing
     * this one.
     */
    private ReschemaJob reschemaJob;

    private static final String typeName = "Reschema";

    public ReschemaTask(Map storage)
    {
        super(storage);
        // Keys off the presence of the nested entry; when it is absent, the whole task map,
        // BaseTask's entries included, is given to ReschemaJob.
        if (storage.containsKey("reschemaJob"))
        {
            Map map = (Map) storage.get("reschemaJob");
            reschemaJob = new ReschemaJob(map);
        }
        else
        {
            // Job fields stored directly in the task map
            reschemaJob = new ReschemaJob(storage);
        }
    }

    public ReschemaTask(String taskName, ReschemaJob reschemaJob)
    {
        super(taskName);
        this.reschemaJob = reschemaJob;
    }

    public ReschemaJob getReschemaJob()
    {
        return reschemaJob;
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
        return JobDialogs.confirmReschema(owner, reschemaJob.getUnits().size(), JobPhase.JOB_EXECUTION);
    }

    @Override
    public boolean confirmSchedule(Shell owner)
    {
        return JobDialogs.confirmReschema(owner, reschemaJob.getUnits().size(), JobPhase.JOB_SCHEDULING);
    }

    @Override
    public void execute(boolean errorDialog)
    {
        if (canExecute())
        {
            AppWindow.getInstance().executeReschema(reschemaJob, errorDialog);
        }
    }

    @Override
    public String describe()
    {
        return reschemaJob.describe();
    }

    @Override
    public TaskKind getType()
    {
        return TaskKind.RESCHEMA;
    }

    @Override
    public List getDependencyIds()
    {
        // A set removes repeats, so a collection or view shared by several units is listed once;
        // HashSet gives the result no fixed order.
        Set<UUID> result = new HashSet<>();
        for (ReschemaUnit cu : reschemaJob.getUnits())
        {
            result.add(cu.getCollection().getDependencyId());
            for (ResourceRef sv : cu.getViews())
                result.add(sv.getDependencyId());
        }
        return new ArrayList<>(result);
    }

    @Override
    public void showWarnings(Shell shell)
    {
        // Nothing is shown when LicenseGate reports no restriction.
        if (LicenseGate.isRestricted())
        {
            showLimitWarning(shell);
        }
    }

    /**
     * Static so it can be shown without a task; the message is built from the license full name
     * that showRestricted passes to the lambda, and the last argument is the key for this warning.
     */
    public static void showLimitWarning(Shell parent)
    {
        LicenseGate.showRestricted(
            parent,
            "Reschema is limited to 1,000 documents per collection/view",
            fullName -> "Your " + fullName + " grants you access to all Studio 3T features, including our Ultimate feature Reschema with a limit of 1,000 documents per collection/view.\n\nTo work with MongoDB collections of unlimited size or to learn more about our Ultimate license, get in touch with our Sales team at " + TrackingUrl.salesEmail.getAddress() + ".",
            "reschema_1000_documents_limit"
        );
    }

    @Override
    public Map toMap()
    {
        Map<String, Object> result = super.toMap();
        result.put("reschemaJob", reschemaJob.toMap());
        return result;
    }

    public ReschemaTask self()
    {
        return (ReschemaTask)super.asBase();
    }

    @Override
    public BaseTask copy()
    {
        // The copy keeps the name and wraps a copied job.
        return new ReschemaTask(getName(), reschemaJob.copy());
    }

    @Override
    public TaskEditor createEditor()
    {
        return new ReschemaEditor(this);
    }

    @Override
    public BaseTask asBase()
    {
        return self();
    }

    @Override
    public NodeTypeInfo getTaskKind() {
        return getType();
    }
}
