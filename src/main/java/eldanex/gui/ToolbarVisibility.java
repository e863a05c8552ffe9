/*
 * Holds one process-wide visibility flag with callbacks run on every change, plus protected
 * helpers that subclasses use to build toolbar items. The flag and the listener list are static,
 * so every instance and subclass shares them. The helpers create push items with an optional
 * label, attach selection actions, load icons from the icon registry and clear a toolbar by
 * disposing its items.
 */
package eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.AppContext;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;

/**
 * Base of the global toolbar: item helpers, and whether the toolbar is shown (View > Show/Hide
 * Global Toolbar).
 */
public class ToolbarVisibility {
    private static boolean visible = true;
    private static final List<Runnable> listeners = new ArrayList<>();

    /**
     * Captured once when the instance is constructed, so later changes to the singleton are not
     * seen here.
     */
    protected final AppWindow appWindow = AppWindow.getInstance();

    public static boolean isVisible() {
        return visible;
    }

    public static void setVisible(boolean shown) {
        visible = shown;
        // Iterates over a copy, so a listener that registers another listener while it runs does
        // not break the loop.
        new ArrayList<>(listeners).forEach(Runnable::run);
    }

    /**
     * Nothing here removes a listener, so each one stays registered for the life of the process.
     */
    public static void addListener(Runnable listener) {
        listeners.add(listener);
    }

    protected void clearItems(ToolBar toolBar) {
        for (ToolItem item : toolBar.getItems()) {
            item.dispose();
        }
    }

    protected ToolItem addToolItem(ToolBar toolBar, Image image) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(image);
        return item;
    }

    /** A button that runs the spec's action where the edition has its feature. */
    protected ToolItem addToolItem(ToolBar toolBar, ToolItemSpec spec) {
        ToolItem item = addToolItem(toolBar, SWT.PUSH, spec.item().getName(), true);
        item.setImage(loadIcon(spec.icon()));
        item.addListener(SWT.Selection, e -> {
            // A null feature skips the check; otherwise the action runs only when requireFeature
            // returns true for this toolbar's shell.
            if (spec.feature() == null || AppContext.requireFeature(toolBar.getShell(), spec.feature())) {
                spec.action().run();
            }
        });
        return item;
    }

    protected ToolItem addToolItem(ToolBar toolBar, int style, String text, boolean showText) {
        ToolItem item = new ToolItem(toolBar, style);
        item.setToolTipText(text);
        if (showText) {
            item.setText(text);
        }
        return item;
    }

    protected ToolItem onClick(ToolItem item, Runnable action) {
        item.addListener(SWT.Selection, e -> action.run());
        return item;
    }

    protected Image loadIcon(IconName name) {
        return IconRegistry.getImage(name);
    }

    protected ToolItem addSeparator(ToolBar toolBar) {
        return new ToolItem(toolBar, SWT.SEPARATOR);
    }
}
