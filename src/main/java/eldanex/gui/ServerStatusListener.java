package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Server Status: the serverStatus document of the selected connection.
 */
class ServerStatusListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ServerStatusListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.showStatus();
    }
}
