package eldanex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * macOS application menu > Quit, after the quit checks passed: ends the event loop.
 */
class QuitHandler implements Listener {

    final ShellMenuBuilder owner;

    QuitHandler(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.doit && !owner.appWindow.isClosed()) {
            owner.appWindow.shutdown();
        }
    }
}
