/*
 * Builds a two-column strip with a title label above a wrapping toolbar. The toolbar holds Run,
 * Save, Save as, a separator and then the editor's own actions. Each labelled button is kept under
 * its label so getItem can find it later. After each header action, the title is refreshed from
 * the header's task name and the registered change listeners run in the order they were added.
 */
package t3.task.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A task editor's toolbar: the task name, the header's actions and the editor's, found by label.
 */
public class ActionToolbar extends Composite {

    public static final String SAVE = "Save task";
    public static final String SAVE_AS = "Save task as...";
    public static final String RUN = "Run";

    /**
     * Keyed by label in insertion order. A second action with the same label replaces the first
     * entry, leaving the earlier button on the bar but unreachable through getItem. Separators are
     * not stored.
     */
    private final Map<String, ToolItem> items = new LinkedHashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    private final Label title;
    private final TaskHeader header;

    ActionToolbar(Composite parent, int style, List<ToolbarItem> actions, TaskHeader header) {
        super(parent, style);
        this.header = header;
        setLayout(new GridLayout(2, false));
        title = new Label(this, SWT.NONE);
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        add(bar, new ToolbarItem(RUN, null, e -> {
            header.run();
            // Runs whether or not the header action went through, so the title and listeners
            // follow every attempt.
            changed();
        }));
        add(bar, new ToolbarItem(SAVE, null, e -> {
            header.save(false);
            changed();
        }));
        add(bar, new ToolbarItem(SAVE_AS, null, e -> {
            header.save(true);
            changed();
        }));
        add(bar, new ToolbarItem());
        for (ToolbarItem action : actions) {
            add(bar, action);
        }
        refreshTitle();
    }

    private void add(ToolBar bar, ToolbarItem action) {
        if (action.isSeparator()) {
            new ToolItem(bar, SWT.SEPARATOR);
            return;
        }
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        item.setText(action.label);
        item.setToolTipText(action.label);
        if (action.image != null) {
            item.setImage(action.image);
        }
        item.addListener(SWT.Selection, action.listener);
        items.put(action.label, item);
    }

    public ToolItem getItem(String label) {
        return items.get(label);
    }

    /** Runs after an action of the header changed the toolbar. */
    public void onChange(Runnable listener) {
        changeListeners.add(listener);
    }

    private void changed() {
        // If the toolbar was disposed while the action ran, setting the label text would throw an
        // SWTException, so nothing is refreshed.
        if (isDisposed()) {
            return;
        }
        refreshTitle();
        changeListeners.forEach(Runnable::run);
    }

    private void refreshTitle() {
        // A header with no name, as for a task not yet saved, shows "Unsaved task".
        title.setText(header.taskName() != null ? "Task: " + header.taskName() : "Unsaved task");
    }
}
