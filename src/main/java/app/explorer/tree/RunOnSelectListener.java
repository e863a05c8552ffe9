/*
 * A selection listener that first has the panel refresh its selection state and then runs an
 * optional callback.
 */
package app.explorer.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Updates the panel's selection state, then runs the owner's callback.
 */
class RunOnSelectListener extends SelectionAdapter {
    private final ResourceTreePanel panel;
    private final Runnable runnable;

    RunOnSelectListener(ResourceTreePanel panel, Runnable runnable) {
        this.panel = panel;
        this.runnable = runnable;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The refresh comes first so the callback sees the new selection. A null runnable just
        // skips the second step.
        panel.refreshSelection();
        if (runnable != null) runnable.run();
    }
}
