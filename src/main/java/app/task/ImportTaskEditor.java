/*
 * A form for a task that imports one collection into another. It prefills source and target
 * connection, database and collection from the task's import unit. On OK it builds a new import
 * job holding that single unit.
 */
package app.task;

import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.tasks.ui.TaskKind;
import t3.utils.export.ImportJob;
import t3.utils.export.units.CollectionImportUnit;
import t3.utils.export.units.CollectionSource;

/**
 * Edits an import from another collection: the source and the target collection.
 */
class ImportTaskEditor extends TaskFieldsDialog
{
    private final CollectionImportUnit unit;
    private Combo sourceConnection;
    private Combo targetConnection;
    private Text sourceDatabase;
    private Text sourceCollection;
    private Text targetDatabase;
    private Text targetCollection;

    ImportTaskEditor(CollectionImportTask task)
    {
        this(task, null);
    }

    ImportTaskEditor(CollectionImportTask task, UUID folderId)
    {
        super(task, folderId);
        // A new task has no unit, so every field starts blank and no connection is selected.
        this.unit = task == null ? null : task.getImportUnit();
    }

    @Override
    protected TaskKind kind() { return TaskKind.COLLECTION_IMPORT; }

    @Override
    protected void createFields(Composite area)
    {
        // Both sides are read from the same unit. A null side leaves its fields empty.
        CollectionSource source = unit == null ? null : unit.getSource();
        CollectionSource target = unit == null ? null : unit.getTarget();
        sourceConnection = connection(area, "Source connection", source == null ? null : source.getConnectionId());
        sourceDatabase = text(area, "Source database", source == null ? "" : source.getDatabase());
        sourceCollection = text(area, "Source collection", source == null ? "" : source.getCollection());
        targetConnection = connection(area, "Target connection", target == null ? null : target.getConnectionId());
        targetDatabase = text(area, "Target database", target == null ? "" : target.getDatabase());
        targetCollection = text(area, "Target collection", target == null ? "" : target.getCollection());
    }

    @Override
    protected BaseTask buildTask(String taskName)
    {
        // Arguments are evaluated left to right, so a missing source connection is reported first,
        // then the first blank field in form order.
        CollectionSource source = new CollectionSource(connectionId(sourceConnection),
                required(sourceDatabase, "source database"), required(sourceCollection, "source collection"));
        CollectionSource target = new CollectionSource(connectionId(targetConnection),
                required(targetDatabase, "target database"), required(targetCollection, "target collection"));
        // The job is built with exactly one unit, whatever the edited task held before.
        return new CollectionImportTask(taskName, new ImportJob(List.of(new CollectionImportUnit(source, target))));
    }
}
