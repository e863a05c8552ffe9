package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.ui.tabs.TabHost;

/**
 * File > Save > Save file as: saves the active tab's content to a new file.
 */
class SaveFileAsListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    SaveFileAsListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TabHost tab = owner.getActiveView().currentTab();
        if (tab instanceof FileTab) {
            ((FileTab) tab).saveFileAs();
        }
    }
}
