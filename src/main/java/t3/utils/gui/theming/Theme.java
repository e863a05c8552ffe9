package t3.utils.gui.theming;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colour theme: named colours and the root of the theme's image resources. A colour the
 * current theme does not name falls back to the caller's default.
 */
public enum Theme {
    LIGHT("themes/light/"),
    DARK("themes/dark/");

    /** The theme in use, chosen once from the system's dark mode. */
    public static Theme current = ThemeManager.INSTANCE.isDark() ? DARK : LIGHT;

    private static final Map<String, Color> COLORS = new HashMap<>();

    private final String resourceRoot;

    Theme(String resourceRoot) {
        this.resourceRoot = resourceRoot;
    }

    public String getResourceRoot() {
        return resourceRoot;
    }

    public static Color getColor(String key, Color fallback) {
        RGB rgb = current.rgb(key);
        if (rgb == null) {
            return fallback;
        }
        return COLORS.computeIfAbsent(current.name() + ":" + key, k -> new Color(Display.getDefault(), rgb));
    }

    /** The named colour, or null when the current theme has none. */
    public static Color getColor(String key) {
        return getColor(key, null);
    }

    private RGB rgb(String key) {
        if (this != DARK) {
            return null;
        }
        switch (key) {
            case "text":
                return new RGB(0xDD, 0xDD, 0xDD);
            case "text-table-disabled":
                return new RGB(0x80, 0x80, 0x80);
            case "primary-background":
                return new RGB(0x2B, 0x2B, 0x2B);
            case "smooth-border":
                return new RGB(0x45, 0x45, 0x45);
            default:
                return null;
        }
    }
}
