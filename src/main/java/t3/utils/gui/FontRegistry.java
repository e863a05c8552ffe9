/*
 * Hands out fonts by key: only the title key gets a bold copy of the display's system font, built
 * once and cached; every other key gets the system font itself.
 */
package t3.utils.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of FontKey, made once per key from the system font (titles in bold).
 */
public final class FontRegistry {
    private static final Map<FontKey, Font> FONTS = new EnumMap<>(FontKey.class);

    private FontRegistry() {}

    public static synchronized Font getFont(FontKey key, Display display) {
        if (key != FontKey.DIALOG_TITLE_MAIN_FONT) {
            return display.getSystemFont();
        }
        // The synchronized method keeps two callers from building two title fonts; the cached font
        // belongs to the first display passed in.
        return FONTS.computeIfAbsent(key, k -> {
            FontData[] data = display.getSystemFont().getFontData();
            for (FontData d : data) d.setStyle(SWT.BOLD);
            return new Font(display, data);
        });
    }
}
