package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.ui.tabs.TabHost;

/**
 * File > Load > Load file: loads a file into the active tab when the tab takes files.
 */
class LoadFileListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    LoadFileListener(ShellMenuBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TabHost tab = owner.getActiveView().currentTab();
        if (tab instanceof FileTab) {
            ((FileTab) tab).loadFile();
        }
    }
}
