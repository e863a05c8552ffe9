/*
 * A form for a reschema task on one collection. It prefills source connection, database,
 * collection, target collection and field moves from the task's first unit, showing the moves as
 * "from -> to" text. On OK it parses that text back into an ordered map of moves.
 */
package app.task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.tasks.ui.TaskKind;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.eldanex.gui.reschema.ReschemaUnit;
import t3.eldanex.gui.reschema.ResourceRef;

/**
 * Edits a reschema of one collection: the source, the target collection, and the field moves
 * written as "from -> to" pairs separated by commas.
 */
class ReschemaEditor extends TaskFieldsDialog
{
    private final ReschemaUnit unit;
    private Combo connection;
    private Text database;
    private Text collection;
    private Text target;
    private Text mapping;

    ReschemaEditor(ReschemaTask task)
    {
        this(task, null);
    }

    ReschemaEditor(ReschemaTask task, UUID folderId)
    {
        super(task, folderId);
        // Only the first unit of the job is edited. get(0) expects an existing task to hold at
        // least one unit.
        this.unit = task == null ? null : task.getReschemaJob().getUnits().get(0);
    }

    @Override
    protected TaskKind kind() { return TaskKind.RESCHEMA; }

    @Override
    protected void createFields(Composite area)
    {
        connection = connection(area, "Connection", unit == null ? null : unit.getCollection().getDependencyId());
        database = text(area, "Database", unit == null ? "" : unit.getCollection().getDatabase());
        collection = text(area, "Collection", unit == null ? "" : unit.getCollection().getName());
        target = text(area, "Target collection", unit == null ? "" : unit.getTargetCollection());
        StringBuilder moves = new StringBuilder();
        if (unit != null)
            unit.getMapping().forEach((from, to) -> moves.append(moves.length() == 0 ? "" : ", ").append(from).append(" -> ").append(to));
        mapping = text(area, "Field moves", moves.toString());
    }

    /** Reads "a -> b, c -> d.e" into an ordered map of moves. */
    static Map<String, String> parseMapping(String text)
    {
        Map<String, String> moves = new LinkedHashMap<>();
        // Blank pieces, such as those from a trailing comma, are skipped, so an empty text yields
        // an empty map.
        for (String move : text.split(","))
        {
            if (move.isBlank())
                continue;
            // A piece with no arrow, two arrows, or nothing after the arrow does not split into
            // two parts and is refused. For example, "a ->" splits into just ["a "].
            String[] parts = move.split("->");
            if (parts.length != 2 || parts[0].isBlank() || parts[1].isBlank())
                throw new IllegalArgumentException("A field move reads \"from -> to\": " + move.trim());
            // A repeated source field takes its later target but keeps its first position in the
            // order.
            moves.put(parts[0].trim(), parts[1].trim());
        }
        return moves;
    }

    @Override
    protected BaseTask buildTask(String taskName)
    {
        ResourceRef source = new ResourceRef(connectionId(connection), required(database, "database"), required(collection, "collection"));
        // A malformed move surfaces as IllegalArgumentException, which TaskFieldsDialog.okPressed
        // shows while keeping the form open.
        ReschemaUnit reschema = new ReschemaUnit(source, List.of(), required(target, "target collection"), parseMapping(mapping.getText()));
        return new ReschemaTask(taskName, new ReschemaJob(List.of(reschema)));
    }
}
