package eldanex.gui;

/**
 * The window-level actions of the main window's own menu: New Window, refresh, Migration to SQL.
 */
class MainWindow {

    final AppWindow appWindow;

    MainWindow(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    void refreshWindow() {
        appWindow.refreshAll();
    }
}
