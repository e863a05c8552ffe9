/*
 * Answers the macOS About menu event by asking the owner's application window to show its About
 * box.
 */
package eldanex.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * macOS application menu > About.
 */
class AboutHandler implements Listener {

    final ShellMenuBuilder owner;

    AboutHandler(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        owner.appWindow.showAbout();
    }
}
