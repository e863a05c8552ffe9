/*
 * A tab that hosts the task view. Construction lays out the composite and attaches a
 * TaskController, and the tab forwards its selection, reload and refresh calls to that controller.
 * The tab adds its refreshTasks to the application window's refresh listeners and removes that
 * same Runnable when disposed. It can be built directly, through create(), or from a
 * TasksTabDescriptor, and on request it produces a new descriptor bound to its controller.
 */
package app.tasks.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import eldanex.gui.AppWindow;
import app.task.BaseTask;
import app.utils.ScanMode;
import t3.utils.components.ComponentContext;
import t3.utils.components.TabDescriptor;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;
import t3.utils.ui.tabs.TabHost;

public class TasksTabComposite extends TabHost implements ScanMode {

    private TaskController panel = null;
    private static final String tabType = "TasksTab";

    public static TasksTabComposite create(Composite parent) {
        TasksTabComposite dp = new TasksTabComposite(parent);
        dp.initialize();
        return dp;
    }

    public TasksTabComposite(Composite parent) {
        super(parent, SWT.NONE);
        initLayout(this);
        // The Runnable is kept in a local so the exact instance added here is the one removed on
        // dispose; a fresh method reference would be a different object.
        Runnable listener = this::refreshTasks;
        AppWindow.getInstance().addRefreshListener(listener);
        addDisposeListener((e) -> AppWindow.getInstance().removeRefreshListener(listener));
    }

    public TasksTabComposite(TasksTabDescriptor td, ComponentContext context) {
        // The parent comes from the context's "parent" attribute; the descriptor argument itself
        // is not read here.
        this((Composite) context.getAttribute("parent"));
        initializeFromDescriptor();
    }

    @Override
    public boolean isClosable() {
        return false;
    }

    public void initLayout(Composite parent) {
        parent.setLayoutData(GridDataBuilder.create()
                                               .withMargins(4, 4)
                                               .withGrab(true, true)
                                               .build());

        parent.setLayout(LayoutBuilder
                                 .create()
                                 .withMargins(0, 0)
                                 .build());


        // panel starts as null, so this must run before any of the forwarding methods below are
        // called.
        panel = TaskController.attach(this);
    }


    public void selectTask(BaseTask client) {
        panel.selectTask(client);
    }


    public void reload() {
        panel.reload();
    }

    public void refreshTasks() {
        panel.refreshTasks();
    }

    @Override
    public void refresh() { refreshTasks(); }

    public TaskController getPanel() {
        return panel;
    }

    public TasksTabDescriptor createTabDescriptor() {
        TasksTabDescriptor td = new TasksTabDescriptor();
        // The new descriptor is bound to the current controller and registered with setDescriptor
        // before it is returned.
        td.setController(panel);
        setDescriptor(td);
        return td;
    }

    @Override
    public TabDescriptor createDescriptor() {
        return createTabDescriptor();
    }
}
