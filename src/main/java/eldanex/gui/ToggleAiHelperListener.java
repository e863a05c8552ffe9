/*
 * Selection handler that, on each selection, calls the owner's application window to toggle the AI
 * helper.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection > Show AI Helper.
 */
class ToggleAiHelperListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ToggleAiHelperListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.toggleAiHelper();
    }
}
