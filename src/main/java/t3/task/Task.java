/*
 * Wraps an export job as a task the application can store, confirm, queue, run and describe. The
 * job lives in a TaskOptions. The map constructor rebuilds it from the "exportJob" entry that
 * toMap writes. The confirmations, run, dependency list and description each read a fresh copy of
 * it through getOptions. withIdentity rebuilds a task from its storage map under another id and
 * folder.
 */
package t3.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import app.sharing.NodeTypeInfo;
import app.task.BaseTask;
import app.tasks.ui.JobDialogs;
import app.tasks.ui.JobPhase;
import app.tasks.ui.TaskKind;
import eldanex.gui.AppWindow;
import eldanex.gui.TaskExecutor;
import t3.utils.editor.TaskEditor;
import t3.utils.export.ExportJob;
import t3.utils.export.item.ExportItem;
import t3.utils.ui.context.ViewContext;

/**
 * A saved export task: the export job with its units and general options.
 */
public class Task extends BaseTask {

    private final TaskOptions options;

    private Task(String name, TaskOptions options) {
        super(name);
        this.options = options;
    }

    public Task(Map storage) {
        super(storage);
        // Reads back the entry that toMap stores under "exportJob"; a map without that entry
        // passes null to ExportJob.fromMap.
        this.options = new TaskOptions(ExportJob.fromMap((Map) storage.get("exportJob")));
    }

    public static Task create(String name, TaskOptions options) {
        return new Task(name, options);
    }

    /** The task saved again in the place of the task with that id and folder. */
    public static Task withIdentity(Task task, UUID id, UUID folderId) {
        Map<String, Object> storage = task.storage();
        storage.put("id", id.toString());
        // The old folder entry is removed first, so a null folderId leaves the task with no folder
        // rather than the one it had.
        storage.remove("folderId");
        if (folderId != null) {
            storage.put("folderId", folderId.toString());
        }
        return new Task(storage);
    }

    public UUID folderId() {
        return getFolderId();
    }

    public TaskOptions exportConfig() {
        return options;
    }

    @Override
    protected Map<String, Object> toMap() {
        Map<String, Object> result = super.toMap();
        result.put("exportJob", options.toMap());
        return result;
    }

    @Override
    public TaskKind getType() {
        return TaskKind.EXPORT;
    }

    @Override
    public NodeTypeInfo getTaskKind() {
        return getType();
    }

    @Override
    public BaseTask copy() {
        // The job goes through getOptions, so the copy holds its own rebuilt job rather than
        // sharing this one.
        return new Task(getName(), new TaskOptions(options.getOptions()));
    }

    @Override
    public void submit(ViewContext vctx) {
        TaskExecutor.instance().enqueue(vctx, this);
    }

    @Override
    public boolean confirmExecute(Shell owner) {
        return JobDialogs.confirmRun(owner, "export unit", options.getOptions().items().size(), JobPhase.JOB_EXECUTION);
    }

    @Override
    public boolean confirmSchedule(Shell owner) {
        return JobDialogs.confirmRun(owner, "export unit", options.getOptions().items().size(), JobPhase.JOB_SCHEDULING);
    }

    @Override
    public void execute(boolean errorDialog) {
        if (canExecute()) {
            ExportJob job = options.getOptions();
            // Runs a copy of the job taken at this point; when canExecute is false nothing runs
            // and no dialog is shown.
            TaskExecutor.runJob("Export", errorDialog, job::run);
        }
    }

    @Override
    public List getDependencyIds() {
        // Collects each unit's source id and, for a linked target, its connection id, without
        // removing duplicates: two units on the same source, one with a linked target, give three
        // ids, with the source id twice.
        List<UUID> ids = new ArrayList<>();
        for (Object o : options.getOptions().items()) {
            ExportItem item = (ExportItem) o;
            ids.add(item.source().id());
            if (item.target().isLinked()) {
                ids.add(item.target().connection().id());
            }
        }
        return ids;
    }

    @Override
    public String describe() {
        StringBuilder text = new StringBuilder("Export");
        int number = 1;
        for (Object o : options.getOptions().items()) {
            ExportItem item = (ExportItem) o;
            // Numbers units from 1, giving "Export", a blank line, "Unit #1: " with the source
            // name, then a line with the export type's title, " to " and the target's string form.
            text.append("\n\nUnit #").append(number++).append(": ").append(item.source().displayName())
                    .append("\n").append(item.type().getDescriptionTitle()).append(" to ").append(item.target());
        }
        return text.toString();
    }

    /** Opens the task in an export tab. */
    @Override
    public TaskEditor createEditor() {
        return () -> {
            AppWindow.getInstance().openExportTask(this);
            return false;
        };
    }
}
