package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File > Server Build Info: the buildInfo document of the selected connection.
 */
class ServerBuildInfoListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    ServerBuildInfoListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.showBuildInfo();
    }
}
