/*
 * Holds the identity of the task an editor shows and runs its Save, Save as, Run and close
 * actions. Every check and result comes from suppliers and callbacks given by the editor. Save and
 * Run each show the editor's error list first and stop on any error before asking their boolean
 * check. Saving builds the task through the factory, stores it and then updates the header's id
 * and name, so later saves overwrite the same task. The constructor hooks requestClose into the
 * current options view as its close check.
 */
package t3.task.ui;

import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.task.BaseTask;
import app.task.TaskNameSource;
import app.tasks.ui.SaveChoice;
import app.tasks.ui.SaveDialog;
import app.tasks.ui.TaskKind;
import eldanex.gui.AppWindow;
import t3.task.Task;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.widgets.tabs.ViewTabHolder;

/**
 * The header of a task editor, built by app.tasks.ui.ViewBuilder: the task's identity and the
 * editor's Save, Save as and Run actions with their checks.
 */
public class TaskHeader {

    /**
     * Not final: it stays null until the first save and then takes the saved task's id.
     */
    private UUID taskId;
    private final UUID folderId;
    private String name;
    private final TaskKind kind;
    private Shell shell;
    private final Supplier<List> saveErrors;
    private final Supplier<List> runErrors;
    private final Supplier<Boolean> canSave;
    private final Supplier<Boolean> canRun;
    private final Supplier<Boolean> unsaved;
    private final BiFunction<String, Boolean, ? extends BaseTask> taskFactory;
    private final Consumer<Task> onSaved;
    private final Runnable onRun;
    private final Function<Boolean, Boolean> closeFilter;

    public TaskHeader(UUID taskId, UUID folderId, String name, TaskKind kind, Shell shell,
            Supplier<List> saveErrors, Supplier<List> runErrors, Supplier<Boolean> canSave, Supplier<Boolean> canRun,
            Supplier<Boolean> unsaved, BiFunction<String, Boolean, ? extends BaseTask> taskFactory,
            Consumer<Task> onSaved, Runnable onRun, ViewTabHolder options, Function<Boolean, Boolean> closeFilter) {
        this.taskId = taskId;
        this.folderId = folderId;
        this.name = name;
        this.kind = kind;
        this.shell = shell;
        this.saveErrors = saveErrors;
        this.runErrors = runErrors;
        this.canSave = canSave;
        this.canRun = canRun;
        this.unsaved = unsaved;
        this.taskFactory = taskFactory;
        this.onSaved = onSaved;
        this.onRun = onRun;
        this.closeFilter = closeFilter;
        // Without a current view, this header sets no close check.
        if (options != null && options.currentView() != null) {
            options.currentView().setCloseCheck(this::requestClose);
        }
    }

    public UUID taskId() {
        return taskId;
    }

    public String taskName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskKind kind() {
        return kind;
    }

    public void updateShell(Shell shell) {
        this.shell = shell;
    }

    /**
     * Saves the task: a new task, or with saveAs a copy, is asked for a name first. Returns false
     * when the checks refused it or the user cancelled.
     */
    public boolean save(boolean saveAs) {
        if (!showErrors("Save task", saveErrors.get()) || !canSave.get()) {
            return false;
        }
        String taskName = name;
        if (taskName == null || saveAs) {
            // Suggests the current name with " (copy)", or an empty field; the validator refuses
            // blank or whitespace-only names.
            InputDialog dialog = new InputDialog(shell, "Save task", "Task name:", name != null ? name + " (copy)" : "",
                    text -> text.trim().isEmpty() ? "Enter a name" : null);
            if (dialog.open() != Window.OK) {
                return false;
            }
            taskName = dialog.getValue().trim();
        }
        // Save as never counts as existing, so it always stores a new task in the header's folder.
        boolean existing = taskId != null && !saveAs;
        // The flag is true only for a rename of a stored task. A task named "A" saved as "A"
        // passes false. A stored task with no name yet passes true once the dialog supplies one.
        BaseTask task = taskFactory.apply(taskName, existing && !taskName.equals(name));
        if (existing) {
            task = Task.withIdentity((Task) task, taskId, folderId);
        } else {
            task.setFolderId(folderId);
        }
        TaskNameSource.instance().save(task);
        if (AppWindow.getInstance() != null) {
            AppWindow.getInstance().refreshTasks();
        }
        // Id and name change only after the store call has returned, so a save that throws leaves
        // the header as it was.
        taskId = task.getId();
        name = taskName;
        onSaved.accept((Task) task);
        return true;
    }

    /** Runs the task after its checks and confirmations. */
    public boolean run() {
        if (!showErrors("Run task", runErrors.get()) || !canRun.get()) {
            return false;
        }
        onRun.run();
        return true;
    }

    /**
     * The user closes the editor: one with unsaved changes asks whether to save them first.
     */
    public boolean requestClose() {
        // A first call with false can allow the close at once and skip the unsaved-changes prompt.
        if (closeFilter.apply(false)) {
            return true;
        }
        if (unsaved.get()) {
            SaveDialog dialog = new SaveDialog(shell);
            // Cancelling the dialog keeps the editor open. So does choosing to save when the save
            // is then refused or cancelled.
            if (dialog.open() != Window.OK || dialog.getChoice() == SaveChoice.SaveAndContinue && !save(false)) {
                return false;
            }
        }
        return closeFilter.apply(true);
    }

    private boolean showErrors(String title, List errors) {
        if (errors == null || errors.isEmpty()) {
            return true;
        }
        StringBuilder message = new StringBuilder();
        for (Object error : errors) {
            message.append(error).append('\n');
        }
        // Puts each error's toString on its own line; trim drops the last line break.
        Dialogs.showError(shell, title, message.toString().trim());
        return false;
    }
}
