/*
 * Each constant pairs a control kind, tree or single-line text, with SWT style bits, and create
 * builds that control in the given parent. getDisabledImage builds greyed copies of images on
 * demand and caches them per source image in a weak map.
 */
package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Control factories: each constant creates one kind of control with its style.
 */
public enum ComboFactoryHolder {
    FACTORY(false, SWT.BORDER | SWT.SINGLE),
    TEXT(false, SWT.BORDER | SWT.SINGLE),
    TREE(true, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL),
    RESOURCE_TREE(true, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL),
    DEFAULT_FACTORY(true, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL),
    /**
     * Same as DEFAULT_FACTORY plus a border.
     */
    WINDOWS_FACTORY(true, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

    private final boolean tree;
    private final int style;

    ComboFactoryHolder(boolean tree, int style) {
        this.tree = tree;
        this.style = style;
    }

    public Control create(Composite parent) {
        // The tree flag alone picks Tree or Text; the style bits are passed through as given.
        return tree ? new Tree(parent, style) : new Text(parent, style);
    }

    public Control createControl(Composite parent) {
        return create(parent);
    }

    /** A greyed copy of the image, made once per image. */
    public static Image getDisabledImage(Image image) {
        // A null or disposed image is returned as is and nothing is cached.
        if (image == null || image.isDisposed()) {
            return image;
        }
        Image disabled = ImageHolder.DISABLED.get(image);
        // A cached copy that was disposed is rebuilt and replaces the entry.
        if (disabled == null || disabled.isDisposed()) {
            disabled = new Image(image.getDevice(), image, SWT.IMAGE_DISABLE);
            ImageHolder.DISABLED.put(image, disabled);
        }
        return disabled;
    }

    private static final class ImageHolder {
        /**
         * Weak keys let an entry go once its source image is no longer referenced; the nested
         * holder class creates the map on first use.
         */
        static final java.util.Map<Image, Image> DISABLED = new java.util.WeakHashMap<>();
    }
}
