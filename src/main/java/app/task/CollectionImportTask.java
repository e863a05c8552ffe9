/*
 * Wraps an ImportJob as a saved, schedulable task that imports from another collection. A task is
 * built either from a name and a job or from a stored map. toMap writes it back in the current
 * format, so a map read as format 1 is saved as format 2. Confirmation, warnings, connection
 * checks and the description all read the job's units, and they treat the first unit as a
 * CollectionImportUnit. Execution hands the whole job to the application window.
 */
package app.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import eldanex.gui.AppWindow;
import eldanex.gui.TaskExecutor;
import app.sharing.NodeTypeInfo;
import app.tasks.ui.JobDialogs;
import app.tasks.ui.JobPhase;
import app.tasks.ui.TaskKind;
import t3.utils.editor.TaskEditor;
import t3.utils.export.ImportJob;
import t3.utils.export.units.CollectionImportUnit;
import t3.utils.export.units.CollectionSource;
import t3.utils.export.units.ImportUnit;
import t3.utils.ui.context.ViewContext;

public final class CollectionImportTask extends BaseTask
{
    /**
     * Format written by toMap; the map constructor also reads format 1.
     */
    private static final int VERSION = 2;
    private final ImportJob importJob;
    private static final String typeName = "CollectionImportTask";

    public ImportJob getImportJob()
    {
        return importJob;
    }

    public CollectionImportTask(String name, ImportJob importJob)
    {
        super(name);
        this.importJob = importJob;
    }

    protected CollectionImportTask(Map storage)
    {
        super(storage);
        // A missing VERSION entry makes this unboxing throw NullPointerException.
        int version = (Integer)storage.get("VERSION");
        if (version == 1)
        {
            // Format 1 stored a single unit map under its own key; it is wrapped as a one-unit job
            // so the rest of the class sees one shape.
            ImportUnit unit = ImportUnit.fromMap("CollectionImportUnit", (Map)storage.get("collectionImportUnit"));
            this.importJob = new ImportJob(Collections.singletonList(unit));
        }
        else if (version == VERSION)
        {
            importJob = new ImportJob((Map)storage.get("importJob"));            
        }
        else
            throw new IllegalArgumentException("Version " + version + " is not supported.");
    }

    @Override
    public TaskKind getType()
    {
        return TaskKind.COLLECTION_IMPORT;
    }

    public CollectionImportUnit getImportUnit()
    {
        // Assumes the job has at least one unit and that the first is a CollectionImportUnit; an
        // empty job throws IndexOutOfBoundsException and another unit type throws
        // ClassCastException.
        return (CollectionImportUnit)importJob.getUnits().get(0);
    }

    @Override
    public List getDependencyIds()
    {
        // Holds zero to two ids: the source collection id and the target connection id, each added
        // only when that side is set.
        List<UUID> result = new ArrayList<>();
        if (getImportUnit().getSource() != null)
            result.add(getImportUnit().getSource().getCollectionId());
        if (getImportUnit().getTarget() != null)
            result.add(getImportUnit().getTarget().getConnectionId());
        return result;
    }

    @Override
    public void submit(ViewContext vctx)
    {
        TaskExecutor.instance().enqueue(vctx, this);
    }

    @Override
    public boolean confirmExecute(Shell owner)
    {
        // Passes a count of 1 whatever the number of units in the job.
        return JobDialogs.confirmImport(owner, 1, JobPhase.JOB_EXECUTION);
    }

    @Override
    public boolean confirmSchedule(Shell owner)
    {
        return JobDialogs.confirmImport(owner, 1, JobPhase.JOB_SCHEDULING);
    }

    @Override
    public void execute(boolean errorDialog)
    {
        if (canExecute())
        {
            AppWindow.getInstance().executeImport(importJob, errorDialog);
        }
    }

    @Override
    public void showWarnings(Shell owner)
    {
        ImportValidation.showConnectionDetails(owner, importJob.getUnits());
    }

    @Override
    public boolean isImportable()
    {
        return true;
    }

    @Override
    public boolean hasValidConnections()
    {
        // Collects the connection of every unit's source and lets ImportValidation judge the whole
        // list at once.
        return ImportValidation.allValid(importJob.getUnits().stream().map(ImportUnit::getSource).map(CollectionSource::getConnection).collect(Collectors.toList()));
    }

    @Override
    protected Map toMap()
    {
        Map<String, Object> result = super.toMap();
        result.put("VERSION", VERSION);
        result.put("importJob", importJob.toMap());
        return result;
    }

    public CollectionImportTask self()
    {
        return (CollectionImportTask)super.asBase();
    }

    @Override
    public BaseTask copy()
    {
        return new CollectionImportTask(getName(), importJob.copy());
    }

    @Override
    public String describe()
    {
        return "Import from Another Collection\n\n" + getImportUnit().describe();
    }

    @Override
    public TaskEditor createEditor()
    {
        return new ImportTaskEditor(this);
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
