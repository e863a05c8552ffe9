/*
 * Runs the given action on every mouse-button press over its widget; releases and double-clicks
 * fall through to MouseAdapter's empty defaults.
 */
package eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RunOnMouseDownAdapter extends MouseAdapter {

    final Runnable action;
    final ActionHost owner;

    RunOnMouseDownAdapter(final ActionHost owner,
                          final Runnable action)
    {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        action.run();
    }
}
