/*
 * Asks the user, through modal dialogs on the given shell, whether tasks should be deleted and
 * what a task's new name should be. Neither method changes a task; the caller acts on the answer.
 */
package t3.tasks;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.task.BaseTask;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The questions asked before a task is renamed or deleted.
 */
public final class TaskDialogs {
    private TaskDialogs() {}

    public static boolean confirmDelete(List<BaseTask> tasks, Shell shell) {
        // Names are joined in list order with ", ", so tasks "A" and "B" give "delete A, B?". An
        // empty list gives a question with no names in it.
        String names = tasks.stream().map(BaseTask::getName).collect(Collectors.joining(", "));
        return Dialogs.confirm(shell, "Delete", "Do you really want to delete " + names + "?");
    }

    /** The new name, or null when cancelled. */
    public static String promptName(BaseTask task, Shell shell) {
        // The current name is prefilled. The validator returns an error text for a null or blank
        // entry, and the dialog keeps OK disabled while it does.
        InputDialog dialog = new InputDialog(shell, "Rename", "New name:", task.getName(),
                s -> s == null || s.isBlank() ? "The name must not be empty" : null);
        // A name with surrounding spaces such as " x " comes back as "x". Cancel or closing the
        // dialog gives null.
        return dialog.open() == Window.OK ? dialog.getValue().trim() : null;
    }
}
