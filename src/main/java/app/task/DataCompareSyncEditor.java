/*
 * A form for a data compare and sync task with a single collection pair. It prefills each side's
 * connection, database and collection, plus the sync direction, from the task's stored comparison
 * set. On OK it builds a new comparison set with one pair and one connection id per side.
 */
package app.task;

import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.tasks.ui.TaskKind;
import t3.compare.engine.Comparison;
import t3.utils.export.units.ComparisonSet;

/**
 * Edits a data compare and sync of one collection pair: each side's connection, database and
 * collection, and the direction a sync copies in.
 */
class DataCompareSyncEditor extends TaskFieldsDialog
{
    private final ComparisonSet set;
    private Combo leftConnection;
    private Combo rightConnection;
    private Text leftDatabase;
    private Text leftCollection;
    private Text rightDatabase;
    private Text rightCollection;
    private Combo direction;

    DataCompareSyncEditor(DataCompareSyncTask task)
    {
        this(task, null);
    }

    DataCompareSyncEditor(DataCompareSyncTask task, UUID folderId)
    {
        super(task, folderId);
        // The set is rebuilt from the task's stored map under the "DCSUnit" name. For a new task
        // it stays null, so every field starts blank.
        this.set = task == null ? null : ComparisonSet.fromMap("DCSUnit", (java.util.Map) task.storage().get("comparisonSet"));
    }

    @Override
    protected TaskKind kind() { return TaskKind.DCS; }

    @Override
    protected void createFields(Composite area)
    {
        // Only the first pair is shown. A save writes back exactly one pair.
        Comparison.Pair pair = set == null || set.getComparison().getPairs().isEmpty() ? null : set.getComparison().getPairs().get(0);
        // pair.leftConnection is an index into the set's left id list. It is mapped back to the
        // connection id that the combo should select.
        leftConnection = connection(area, "Left connection", pair == null ? null : set.getLeftIds().get(pair.leftConnection));
        leftDatabase = text(area, "Left database", pair == null ? "" : pair.leftDatabase);
        leftCollection = text(area, "Left collection", pair == null ? "" : pair.leftCollection);
        rightConnection = connection(area, "Right connection", pair == null ? null : set.getRightIds().get(pair.rightConnection));
        rightDatabase = text(area, "Right database", pair == null ? "" : pair.rightDatabase);
        rightCollection = text(area, "Right collection", pair == null ? "" : pair.rightCollection);
        new Label(area, SWT.NONE).setText("Sync:");
        direction = new Combo(area, SWT.READ_ONLY);
        for (Comparison.SyncDirection d : Comparison.SyncDirection.values())
            direction.add(d.name());
        // The selection index equals the enum ordinal because the items were added in values()
        // order. A new task defaults to the first direction.
        direction.select(set == null ? 0 : set.getComparison().getDirection().ordinal());
    }

    @Override
    protected BaseTask buildTask(String taskName)
    {
        // Both connection indexes are 0 because each side's id list built below holds exactly one
        // id.
        Comparison.Pair pair = new Comparison.Pair(0, required(leftDatabase, "left database"), required(leftCollection, "left collection"),
                0, required(rightDatabase, "right database"), required(rightCollection, "right collection"));
        // The selected index maps back through values(), the same order that filled the combo.
        Comparison comparison = new Comparison(List.of(pair), Comparison.SyncDirection.values()[direction.getSelectionIndex()]);
        return new DataCompareSyncTask(taskName, new ComparisonSet(List.of(connectionId(leftConnection)), List.of(connectionId(rightConnection)), comparison));
    }
}
