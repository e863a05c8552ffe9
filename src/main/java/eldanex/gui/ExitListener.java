package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.prefs.AppPreferences;
import t3.utils.ui.context.ViewContext;

/**
 * File > Exit: closes the window after confirmClose(true) (running work of every window) and the
 * exit question, then shuts down.
 */
class ExitListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ExitListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.appWindow.confirmClose(true)
                && (AppPreferences.getInstance().skipExitConfirmation() || ViewContext.confirmExit())) {
            owner.appWindow.shutdown();
        }
    }
}
