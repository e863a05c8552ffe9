package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * Tells whether the dark theme is in use; it follows the system's setting.
 */
public enum ThemeManager {
    INSTANCE;

    public boolean isDark() {
        return Display.isSystemDarkTheme();
    }
}
