/*
 * Rebuilds the task tree's popup menu from scratch each time it is shown, based on the
 * controller's current selection. Old items are disposed first. Then the Run, create, edit,
 * rename, duplicate, delete and schedule entries are added, each enabled from flags computed once
 * over the selection: any locked, any running, more than one. Item listeners receive this object
 * and reach the controller through its field. When the selection holds a folder, tree expand and
 * collapse entries are appended after the menu has been attached through the view's menu manager.
 */
package app.tasks.ui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import eldanex.gui.MenuPopulator2;
import app.task.BaseTask;
import t3.utils.gui.AppMenuItem;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.ui.TreeExpander;

/**
 * Reacts to the menu's show event and repopulates the same Menu instance that was passed to the
 * constructor.
 */
class TaskContextMenu extends MenuAdapter {
    final Menu menu;
    final TaskController controller;

    TaskContextMenu(TaskController controller, Menu menu) {
        this.controller = controller;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Clear existing menu
        for (MenuItem i : menu.getItems()) {
            // Items from the previous showing are disposed so entries never accumulate across
            // openings.
            i.dispose();
        }

        List<BaseTask> sel = controller.getSelectedTasks();
        // With no selection, the menu is left empty after the clear.
        if (controller.getSelectedTasks().isEmpty()) {
            return;
        }

        // The flags are computed once over sel and reused. For example, one idle task plus one
        // running task gives anyRunning true, which disables Run, Edit, Rename, Duplicate, Delete,
        // Schedule and Unschedule.
        boolean anyLocked = sel.stream().anyMatch(BaseTask::isLocked);
        boolean anyRunning = sel.stream().anyMatch(BaseTask::isRunning);
        boolean multi = sel.size() > 1;

        // Run
        boolean canBeRun = controller.isRunnable();
        AppMenuItem run = new AppMenuItem(menu, SWT.NONE);
        run.setText("Run");
        run.setImage(TaskController.runImage);
        ShortcutBinder.bind(run, MainMenuAction.TASKS_RUN_TASK);
        run.addSelectionListener(new RunMenuItemListener(this));
        // Run needs both that no selected task is running and that the controller reports
        // isRunnable.
        run.setEnabled(!anyRunning && canBeRun);

        new MenuItem(menu, SWT.SEPARATOR);

        // Create folder
        AppMenuItem newFolder = new AppMenuItem(menu, SWT.NONE);
        newFolder.setText("New folder");
        newFolder.setImage(TaskController.newFolderImage);
        ShortcutBinder.bind(newFolder, MainMenuAction.TASKS_CREATE_FOLDER);
        newFolder.addSelectionListener(new NewFolderListener(this));
        // New folder is enabled only when exactly one task is selected.
        newFolder.setEnabled(!multi);

        // Create task
        AppMenuItem newTask = new AppMenuItem(menu, SWT.NONE);
        newTask.setText("New Task");
        newTask.setImage(TaskController.newTaskImage);
        ShortcutBinder.bind(newTask, MainMenuAction.TASKS_CREATE_TASK);
        // No enabled rule is applied to New Task, unlike its neighbours.
        newTask.addSelectionListener(new NewTaskListener(this));

        // Edit
        AppMenuItem edit = new AppMenuItem(menu, SWT.NONE);
        edit.setText("Edit...");
        edit.setImage(TaskController.editImage);
        ShortcutBinder.bind(edit, MainMenuAction.TASKS_EDIT_TASK);
        edit.addSelectionListener(new EditTaskListener(this));
        edit.setEnabled(!anyLocked && !anyRunning);

        // Rename
        AppMenuItem rename = new AppMenuItem(menu, SWT.NONE);
        rename.setText("Rename");
        rename.setImage(TaskController.renameImage);
        ShortcutBinder.bind(rename, MainMenuAction.TASKS_RENAME_TASK);
        rename.addSelectionListener(new RenameTaskListener(this));
        // Rename needs exactly one selected task and none running; locking is not checked for it.
        rename.setEnabled(controller.getSelectedTasks().size() == 1 && !anyRunning);

        // Duplicate
        AppMenuItem duplicate = new AppMenuItem(menu, SWT.NONE);
        duplicate.setImage(TaskController.duplicateImage);
        duplicate.setText("Duplicate");
        ShortcutBinder.bind(duplicate, MainMenuAction.TASKS_CLONE_TASK);
        duplicate.addSelectionListener(new DuplicateTaskListener(this));
        duplicate.setEnabled(!anyLocked && !anyRunning);

        // Delete
        AppMenuItem delete = new AppMenuItem(menu, SWT.NONE);
        delete.setText("Delete");
        delete.setImage(TaskController.deleteImage);
        ShortcutBinder.bind(delete, MainMenuAction.GENERAL_REMOVE_ITEM);
        delete.addSelectionListener(new DeleteTaskListener(this));
        // Delete depends only on whether any selected task is running.
        delete.setEnabled(!anyRunning);

        new MenuItem(menu, SWT.SEPARATOR);

        AppMenuItem schedule = new AppMenuItem(menu, SWT.NONE);
        schedule.setText("Schedule");
        schedule.setImage(TaskController.scheduleImage);
        ShortcutBinder.bind(schedule, MainMenuAction.TASKS_SCHEDULE_TASK);
        schedule.addSelectionListener(new ScheduleTaskListener(this));
        schedule.setEnabled(!anyLocked && !anyRunning);

        AppMenuItem unschedule = new AppMenuItem(menu, SWT.NONE);
        unschedule.setText("Unschedule");
        unschedule.setImage(TaskController.unscheduleImage);
        ShortcutBinder.bind(unschedule, MainMenuAction.TASKS_UNSCHEDULE_TASK);
        unschedule.addSelectionListener(new UnscheduleTaskListener(this));
        // Unschedule needs at least one selected task with a non-null schedule, plus the same
        // locked and running checks as Schedule.
        unschedule.setEnabled(controller
                .getSelectedTasks()
                .stream()
                .anyMatch(x -> x.getSchedule() != null)
                && !anyLocked && !anyRunning);

        // The menu is attached here, before the folder-related items below are appended to it.
        controller.view.getMenuManager().attachMenu(menu);

        boolean hasFolder = sel.stream().anyMatch(BaseTask::isFolder);
        boolean hasChildren = sel.stream().anyMatch(BaseTask::hasChildren);
        // Folder entries appear only if at least one selected task is a folder; hasChildren is
        // consulted only inside this branch.
        if (hasFolder) {
            MenuPopulator2.populate(menu);
            TreeViewer tv = controller.view.getViewer();
            if (!multi) {
                // For a single selection, that task's current expanded state decides whether the
                // items expand or collapse.
                BaseTask task = sel.get(0);
                boolean isExpanded = tv.getExpandedState(task);

                ITreeContentProvider cp = controller.view.getContentProvider();
                // children is true only when some direct child of the task has children of its
                // own, so the recursive item needs at least two levels below the task.
                boolean children = Arrays.stream(cp.getChildren(task)).anyMatch(cp::hasChildren);

                // Simple expand/collapse
                AppMenuItem expand = new AppMenuItem(menu, SWT.NONE);
                // The label and the action are fixed at show time from the captured isExpanded. An
                // expanded folder shows Collapse, and clicking it sets its state to false.
                expand.setText(isExpanded ? "&Collapse" : "&Expand");
                expand.addSelectionListener(
                        SelectionListener.widgetSelectedAdapter(
                                x ->
                                        tv.setExpandedState(task, !isExpanded)));
                ShortcutBinder.bind(
                        expand,
                        isExpanded ? MainMenuAction.GENERAL_COLLAPSE :
                                MainMenuAction.GENERAL_EXPAND);

                // Recursive expand/collapse
                if (children) {
                    AppMenuItem expandRecursive = new AppMenuItem(menu, SWT.NONE);
                    expandRecursive.setText(
                            isExpanded ? "&Collapse recursively" : "&Expand recursively");
                    expandRecursive.addSelectionListener(
                            SelectionListener.widgetSelectedAdapter(
                                    x -> {
                                        // The direction follows the captured isExpanded, and
                                        // TreeExpander is given the whole viewer rather than the
                                        // task.
                                        if (isExpanded) {
                                            TreeExpander.collapse(tv, true);
                                        } else {
                                            TreeExpander.expand(tv, true);
                                        }
                                    }));
                    ShortcutBinder.bind(
                            expandRecursive,
                            isExpanded
                                    ? MainMenuAction.GENERAL_COLLAPSE_RECURSIVELY
                                    : MainMenuAction.GENERAL_EXPAND_RECURSIVELY);
                }
            }

            // Expand all and Collapse all act on the whole viewer and are offered whenever any
            // selected task has children, including multi-selections.
            if (hasChildren) {
                AppMenuItem expandAll = new AppMenuItem(menu, SWT.NONE);
                expandAll.setText("&Expand all folders");
                expandAll.addSelectionListener(
                        SelectionListener.widgetSelectedAdapter(
                                x -> tv.expandAll()));
                ShortcutBinder.bind(expandAll, MainMenuAction.GENERAL_EXPAND_ALL);

                AppMenuItem collapseAll = new AppMenuItem(menu, SWT.NONE);
                collapseAll.setText("&Collapse all folders");
                collapseAll.addSelectionListener(
                        SelectionListener.widgetSelectedAdapter(
                                x -> tv.collapseAll()));
                ShortcutBinder.bind(collapseAll, MainMenuAction.GENERAL_COLLAPSE_ALL);
            }
        }
    }
}
