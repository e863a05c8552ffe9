/*
 * Builds the tasks tab: Run and Refresh buttons, the task tree, a context menu and double-click
 * editing. attach is the entry point. It loads the menu icons into static fields the first time
 * any controller is made. Run goes through runSelectedTasks, which checks the tasks licence
 * feature and then each task's own feature, warnings and confirmation before submitting it.
 */
package app.tasks.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import app.task.BaseTask;
import app.task.TaskTreeViewer;
import app.utils.AppContext;
import app.utils.Feature;
import eldanex.gui.AppWindow;
import t3.utils.editor.TaskEditor;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;

/**
 * The tasks tab's content: the task tree with its context menu, and Run and Refresh buttons.
 */
public class TaskController {
    /**
     * Shared by every controller and filled once by attach.
     */
    static Image runImage;
    static Image newFolderImage;
    static Image newTaskImage;
    static Image editImage;
    static Image renameImage;
    static Image duplicateImage;
    static Image deleteImage;
    static Image scheduleImage;
    static Image unscheduleImage;

    final TaskTreeViewer view;

    private TaskController(Composite parent) {
        Composite buttons = new Composite(parent, SWT.NONE);
        buttons.setLayout(new GridLayout(2, false));
        Button run = new Button(buttons, SWT.PUSH);
        run.setText("Run");
        run.addSelectionListener(new RunTaskListener(this));
        Button refresh = new Button(buttons, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new DeferredActionListener(this));
        view = new TaskTreeViewer(parent);
        // The menu belongs to the tree control, and a TaskContextMenu built on this controller and
        // the menu is its listener.
        Menu menu = new Menu(view.getViewer().getTree());
        menu.addMenuListener(new TaskContextMenu(this, menu));
        view.attachMenu(menu);
        view.getViewer().addDoubleClickListener(e -> {
            List<BaseTask> selected = getSelectedTasks();
            // Editing happens only when exactly one task is selected and it provides an editor;
            // the tree reloads only when edit returns true.
            TaskEditor editor = selected.size() == 1 ? selected.get(0).createEditor() : null;
            if (editor != null && editor.edit())
                reload();
        });
    }

    public static TaskController attach(Composite parent) {
        // runImage serves as the loaded flag, and all nine icons are fetched together the first
        // time.
        if (runImage == null) {
            runImage = IconRegistry.getImage(IconName.OpenTask);
            newFolderImage = IconRegistry.getImage(IconName.LocalFolder);
            newTaskImage = IconRegistry.getImage(IconName.Tasks);
            editImage = IconRegistry.getImage(IconName.Edit);
            renameImage = IconRegistry.getImage(IconName.Edit);
            duplicateImage = IconRegistry.getImage(IconName.Duplicate);
            deleteImage = IconRegistry.getImage(IconName.Delete);
            scheduleImage = IconRegistry.getImage(IconName.Tasks);
            unscheduleImage = IconRegistry.getImage(IconName.Delete);
        }
        return new TaskController(parent);
    }

    public void selectTask(BaseTask task) {
        view.getViewer().setSelection(new StructuredSelection(task), true);
    }

    /** The context menu's New Task, for a task at the top of the tree. */
    public void newTask() {
        // Null puts the new task at the top of the tree, whatever is selected.
        NewTaskListener.newTask(null);
        reload();
    }

    public void reload() {
        refreshTasks();
    }

    public void refreshTasks() {
        // Once the tree is disposed, a call does nothing instead of refreshing a dead widget.
        if (!view.getViewer().getTree().isDisposed())
            view.getViewer().refresh();
    }

    public List<BaseTask> getSelectedTasks() {
        List<BaseTask> tasks = new ArrayList<>();
        // Every element is cast to BaseTask; the tree's content provider supplies only tasks.
        for (Object o : ((IStructuredSelection) view.getViewer().getSelection()).toList())
            tasks.add((BaseTask) o);
        return tasks;
    }

    /** True when something is selected and every selected task is one that runs. */
    public boolean isRunnable() {
        List<BaseTask> selected = getSelectedTasks();
        // One folder or system node in the selection makes the whole selection not runnable.
        return !selected.isEmpty() && selected.stream().noneMatch(t -> t.isFolder() || t.isSystemNode());
    }

    /** Queues the selected tasks that the licence allows and the user confirms. */
    public void runSelectedTasks() {
        // An unrunnable selection returns with no message; a missing TASKS feature shows
        // requireFeature's message.
        if (!isRunnable() || !AppContext.requireFeature(AppWindow.getShell(), Feature.TASKS))
            return;
        for (BaseTask task : getSelectedTasks()) {
            Feature feature = task.getType().getAppFeature();
            // A task whose kind needs a missing feature is skipped after its message, and the loop
            // goes on with the rest.
            if (feature != null && !AppContext.requireFeature(AppWindow.getShell(), feature))
                continue;
            // Warnings come before the confirmation, and only a confirmed task is submitted.
            task.showWarnings(AppWindow.getShell());
            if (task.confirmExecute(AppWindow.getShell()))
                task.submit(AppWindow.getInstance().getViewContext());
        }
    }
}
