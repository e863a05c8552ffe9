/*
 * Each context-menu action is a SelectionAdapter that holds the TaskContextMenu and reaches the
 * controller and its current selection through it. widgetSelected runs the subclass's act and then
 * reloads the tree, whether or not act changed anything. The actions change stored tasks only
 * through the TaskNameSource service, whose every change rewrites the file at once.
 */
package app.tasks.ui;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.task.BaseTask;
import app.task.ScheduleDialog;
import app.task.TaskFieldsDialog;
import app.task.TaskNameSource;
import eldanex.gui.AppWindow;
import t3.utils.editor.TaskEditor;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The context menu's actions on the selected tasks. Each acts on the selection at click time and
 * reloads the tree.
 */
abstract class TaskMenuListener extends SelectionAdapter {
    final TaskContextMenu menu;

    TaskMenuListener(TaskContextMenu menu) {
        this.menu = menu;
    }

    List<BaseTask> selected() {
        return menu.controller.getSelectedTasks();
    }

    /** The folder new items go into: the selected folder, or the folder of the selected task. */
    UUID targetFolder() {
        // Only the first selected item counts. A folder takes new items inside it, a task puts
        // them beside itself in its folder, and an empty selection means the top level.
        List<BaseTask> selected = selected();
        if (selected.isEmpty())
            return null;
        return selected.get(0).isFolder() ? selected.get(0).getId() : selected.get(0).getFolderId();
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The reload follows even when the user cancelled.
        act();
        menu.controller.reload();
    }

    abstract void act();
}

class NewFolderListener extends TaskMenuListener {
    NewFolderListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // The validator rejects empty or whitespace-only names, so OK stays disabled until a name
        // has text; the value is trimmed, so "  Reports " is saved as "Reports".
        InputDialog dialog = new InputDialog(AppWindow.getShell(), "New Folder", "Folder name:", "New folder",
                s -> s.isBlank() ? "Enter a name." : null);
        if (dialog.open() == Window.OK)
            TaskNameSource.getService().newFolder(dialog.getValue().trim(), targetFolder());
    }
}

class NewTaskListener extends TaskMenuListener {
    /**
     * The chosen button index picks from this array, so its order must match the button labels
     * built below; only these three kinds can be created here.
     */
    private static final TaskKind[] KINDS = {TaskKind.COLLECTION_IMPORT, TaskKind.DCS, TaskKind.RESCHEMA};

    NewTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        newTask(targetFolder());
    }

    /** Asks which kind of task and opens the editor of a new one in the folder (null: the top). */
    static void newTask(UUID folder) {
        // Cancel is button 3, equal to KINDS.length, so it opens no editor.
        int choice = Dialogs.open(AppWindow.getShell(), "New Task", "Which kind of task?", MessageDialog.QUESTION,
                new String[] {KINDS[0].getDescription(), KINDS[1].getDescription().replace("&", "&&"), KINDS[2].getDescription(), "Cancel"}, 0);
        if (choice >= 0 && choice < KINDS.length)
            TaskFieldsDialog.forNew(KINDS[choice], folder).edit();
    }
}

class EditTaskListener extends TaskMenuListener {
    EditTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // Opens the selected tasks' editors one after another and skips tasks that have none.
        for (BaseTask task : selected()) {
            TaskEditor editor = task.createEditor();
            if (editor != null)
                editor.edit();
        }
    }
}

class RenameTaskListener extends TaskMenuListener {
    RenameTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // Only the first selected task is renamed.
        BaseTask task = selected().get(0);
        InputDialog dialog = new InputDialog(AppWindow.getShell(), "Rename", "New name:", task.getName(),
                s -> s.isBlank() ? "Enter a name." : null);
        if (dialog.open() == Window.OK)
            TaskNameSource.getService().rename(task, dialog.getValue().trim());
    }
}

class DuplicateTaskListener extends TaskMenuListener {
    DuplicateTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // Each copy lands in its original's folder and is saved at once.
        for (BaseTask task : selected())
            TaskNameSource.getService().duplicate(task);
    }
}

class DeleteTaskListener extends TaskMenuListener {
    DeleteTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // One item is named in quotes and several are counted, for example "Delete 3 items?";
        // deleting a folder removes its contents too.
        List<BaseTask> tasks = selected();
        if (Dialogs.confirm(AppWindow.getShell(), "Delete", "Delete " + (tasks.size() == 1 ? "\"" + tasks.get(0).getName() + "\"" : tasks.size() + " items") + "?"))
            for (BaseTask task : tasks)
                TaskNameSource.getService().delete(task);
    }
}

class ScheduleTaskListener extends TaskMenuListener {
    ScheduleTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        // The schedule is asked once, and the same schedule object is set on every selected task
        // that confirms.
        ScheduleDialog dialog = new ScheduleDialog(AppWindow.getShell());
        if (dialog.open() != Window.OK)
            return;
        for (BaseTask task : selected()) {
            // A task that declines keeps its old schedule, and the loop goes on with the rest.
            if (!task.confirmSchedule(AppWindow.getShell()))
                continue;
            task.setSchedule(dialog.getSchedule());
            TaskNameSource.getService().save(task);
        }
    }
}

class UnscheduleTaskListener extends TaskMenuListener {
    UnscheduleTaskListener(TaskContextMenu menu) { super(menu); }

    @Override
    void act() {
        for (BaseTask task : selected()) {
            // Clears the schedule without asking and saves each task in turn.
            task.setSchedule(null);
            TaskNameSource.getService().save(task);
        }
    }
}
