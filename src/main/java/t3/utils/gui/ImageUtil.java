package t3.utils.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Small image helpers of the trees (colour tiles behind icons).
 */
public final class ImageUtil {
    private ImageUtil() {}

    /** A filled rectangle of the colour. */
    public static Image createColorTile(Color color, int width, int height) {
        Image image = new Image(Display.getDefault(), width, height);
        GC gc = new GC(image);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, width, height);
        gc.dispose();
        return image;
    }

    /** The base image with the overlay drawn over it, centred. */
    public static Image overlay(Image base, Image overlay) {
        if (overlay == null) return base;
        GC gc = new GC(base);
        int x = (base.getBounds().width - overlay.getBounds().width) / 2;
        int y = (base.getBounds().height - overlay.getBounds().height) / 2;
        gc.drawImage(overlay, Math.max(0, x), Math.max(0, y));
        gc.dispose();
        return base;
    }
}
