package t3.utils.gui.icons;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Loads the program's images from the class path once and keeps them for the program's life. The
 * first commit holds no image files, so a name without a resource gets a blank, fully transparent
 * 16x16 placeholder.
 */
public final class IconRegistry {

    private static final String ROOT = "icons/";
    private static final Map<String, Image> IMAGES = new HashMap<>();
    private static Image placeholder;

    private IconRegistry() {
    }

    public static Image getImage(IconName name) {
        return getImage(getPath(name), true);
    }

    public static Image get(IconName name) {
        return getImage(name);
    }

    public static Image imageFor(IconName name) {
        return getImage(name);
    }

    /** The icon drawn over a colour tile; the same image as {@link #getImage(IconName)}. */
    public static Image getOverlayImage(IconName name) {
        return getImage(name);
    }

    public static String getPath(IconName name) {
        return ROOT + name.name() + ".png";
    }

    /**
     * The image at a class-path resource path, or the placeholder when there is none.
     *
     * @param dpiAware true lets SWT pick an @2x variant of the resource on high-DPI screens
     */
    public static synchronized Image getImage(String path, boolean dpiAware) {
        if (path == null) {
            return getPlaceholder();
        }
        Image image = IMAGES.get(path);
        if (image != null && !image.isDisposed()) {
            return image;
        }
        image = load(path, dpiAware);
        IMAGES.put(path, image);
        return image;
    }

    private static Image load(String path, boolean dpiAware) {
        ClassLoader loader = IconRegistry.class.getClassLoader();
        String resource = path.startsWith("/") ? path.substring(1) : path;
        if (loader.getResource(resource) == null) {
            return getPlaceholder();
        }
        Display display = Display.getDefault();
        if (dpiAware) {
            int dot = resource.lastIndexOf('.');
            String hiRes = dot > 0 ? resource.substring(0, dot) + "@2x" + resource.substring(dot) : null;
            return new Image(display, (org.eclipse.swt.graphics.ImageDataProvider) zoom -> {
                if (zoom == 100) {
                    return read(loader, resource);
                }
                return zoom == 200 && hiRes != null && loader.getResource(hiRes) != null ? read(loader, hiRes) : null;
            });
        }
        return new Image(display, read(loader, resource));
    }

    private static ImageData read(ClassLoader loader, String resource) {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            return new ImageData(in);
        } catch (Exception e) {
            Logger.warn(e, "Could not read image {}", resource);
            return blankData();
        }
    }

    private static Image getPlaceholder() {
        if (placeholder == null || placeholder.isDisposed()) {
            placeholder = new Image(Display.getDefault(), blankData());
        }
        return placeholder;
    }

    private static ImageData blankData() {
        ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.alphaData = new byte[16 * 16];
        return data;
    }

    /** The classpath image as a JavaFX image; null when the resource is missing. */
    public static javafx.scene.image.Image getFxImage(String path) {
        try (java.io.InputStream in = IconRegistry.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new javafx.scene.image.Image(in);
        } catch (java.io.IOException e) {
            Logger.warn(e, "Could not read image {}", path);
            return null;
        }
    }
}
