package t3.utils.gui.osx;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Hooks the macOS application menu (About, Quit) through SWT's system menu. On other systems
 * there is no system menu and nothing is installed.
 */
public class CocoaUIEnhancer {

    private final String appName;

    public CocoaUIEnhancer(String appName) {
        this.appName = appName;
    }

    /**
     * @param quitListener decides through event.doit whether the program quits
     */
    public void installApplicationMenu(Display display, Listener quitListener, Listener aboutAction, Listener quitAction) {
        Display.setAppName(appName);
        Menu systemMenu = display.getSystemMenu();
        if (systemMenu == null) {
            return;
        }
        for (MenuItem item : systemMenu.getItems()) {
            if (item.getID() == SWT.ID_ABOUT) {
                item.addListener(SWT.Selection, aboutAction);
            } else if (item.getID() == SWT.ID_QUIT) {
                item.addListener(SWT.Selection, quitListener);
                item.addListener(SWT.Selection, quitAction);
            }
        }
    }
}
