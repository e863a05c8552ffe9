package eldanex.gui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Control;

/**
 * The window's side panel (the connection tree next to the tab area): close, toggle or show it.
 */
class MenuHost {

    final AppWindow appWindow;
    private final SashForm sash;
    private final Control panel;
    private boolean connectionEnabled;
    private boolean exportEnabled;

    MenuHost(AppWindow appWindow, SashForm sash, Control panel) {
        this.appWindow = appWindow;
        this.sash = sash;
        this.panel = panel;
    }

    void closePanel() {
        for (Control child : sash.getChildren()) {
            if (child != panel && !(child instanceof org.eclipse.swt.widgets.Sash)) {
                sash.setMaximizedControl(child);
                return;
            }
        }
    }

    void togglePanel() {
        if (sash.getMaximizedControl() == null) {
            closePanel();
        } else {
            sash.setMaximizedControl(null);
        }
    }

    /** Shows the named panel; "connectionTree" is the only one. */
    void openView(String name) {
        if ("connectionTree".equals(name)) {
            sash.setMaximizedControl(null);
            panel.setFocus();
        }
    }

    /** The panel's default action: connect. */
    void runDefault() {
        if (connectionEnabled || !exportEnabled) {
            appWindow.openConnectDialog();
        } else {
            appWindow.export();
        }
    }

    void setConnectionEnabled(boolean enabled) {
        connectionEnabled = enabled;
    }

    void setExportEnabled(boolean enabled) {
        exportEnabled = enabled;
    }
}
