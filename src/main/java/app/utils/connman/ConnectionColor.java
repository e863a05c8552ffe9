package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colour a connection is marked with in the trees; NONE draws no colour tile.
 */
public enum ConnectionColor {
    NONE(-1), RED(SWT.COLOR_RED), GREEN(SWT.COLOR_GREEN), BLUE(SWT.COLOR_BLUE), YELLOW(SWT.COLOR_YELLOW),
    MAGENTA(SWT.COLOR_MAGENTA), CYAN(SWT.COLOR_CYAN), GRAY(SWT.COLOR_GRAY);

    private final int systemColor;

    ConnectionColor(int systemColor) {
        this.systemColor = systemColor;
    }

    /** The colour with the stored name (any case); NONE for none or an unknown name. */
    public static ConnectionColor fromValue(String value) {
        for (ConnectionColor c : values()) {
            if (c.name().equalsIgnoreCase(value)) return c;
        }
        return NONE;
    }

    public Color toColor() {
        return systemColor < 0 ? null : Display.getDefault().getSystemColor(systemColor);
    }
}
