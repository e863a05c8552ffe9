package t3.utils.keybind;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.prefs.AppPreferences;

/**
 * Joins the program's {@link ShortcutRegistry} (defaults plus the user's overrides kept in
 * {@link AppPreferences}) to the widgets: menu items show and use the bound accelerator, controls
 * run the handlers of a {@link ShortcutTable}. A changed registry is saved and every bound menu
 * item is bound again.
 */
public final class ShortcutBinder {

    private static ShortcutRegistry registry;
    private static final Map<MenuItem, MainMenuAction> boundItems = new WeakHashMap<>();

    private ShortcutBinder() {
    }

    public static synchronized ShortcutRegistry getRegistry() {
        if (registry == null) {
            registry = new ShortcutRegistry();
            registry.loadShortcuts(AppPreferences.getInstance().getShortcuts());
        }
        return registry;
    }

    /** Makes the given registry the program's one, saves its overrides and rebinds the menus. */
    public static void setRegistry(final ShortcutRegistry newRegistry) {
        synchronized (ShortcutBinder.class) {
            registry = newRegistry;
        }
        final AppPreferences preferences = AppPreferences.getInstance();
        preferences.setShortcuts(newRegistry.exportKeyCodes());
        preferences.save();
        for (final Map.Entry<MenuItem, MainMenuAction> entry : new ArrayList<>(boundItems.entrySet())) {
            // An item that shows a key but has no accelerator had it cleared by its closed menu, which binds it on opening.
            if (!entry.getKey().isDisposed() && (entry.getKey().getAccelerator() != 0 || entry.getKey().getText().indexOf('\t') < 0)) {
                bind(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Sets the item's accelerator and its accelerator text from the action's first key stroke. */
    public static void bind(final MenuItem item, final MainMenuAction action) {
        final KeyStroke stroke = getRegistry().getPrimaryKeyStroke(action);
        final String text = item.getText();
        final int tab = text.indexOf('\t');
        final String label = tab < 0 ? text : text.substring(0, tab);
        final String keys = stroke.format();
        item.setText(keys.isEmpty() ? label : label + '\t' + keys);
        item.setAccelerator(stroke.toKeyCode());
        boundItems.put(item, action);
    }

    public static void bind(final MenuItem item, final MainMenuAction action, final ShortcutTable table) {
        bind(item, action);
        table.addMenuItem(action, item);
    }

    /** Binds again, for an item whose label changed. */
    public static void refresh(final MenuItem item, final MainMenuAction action) {
        bind(item, action);
    }

    /** A key pressed in the control runs the table's first enabled handler bound to that stroke. */
    public static void install(final Control control, final ShortcutTable table) {
        control.addListener(SWT.KeyDown, event -> {
            final KeyStroke stroke = KeyStroke.of(event.stateMask, event.keyCode);
            if (table.handle(stroke, getRegistry(), null)) {
                event.doit = false;
            }
        });
    }

    /** As install, with the state the table's state conditions are checked against. */
    public static void install(final Control control, final ShortcutTable table, final java.util.function.Supplier<?> state) {
        control.addListener(SWT.KeyDown, event -> {
            final KeyStroke stroke = KeyStroke.of(event.stateMask, event.keyCode);
            if (table.handle(stroke, getRegistry(), state.get())) {
                event.doit = false;
            }
        });
    }
}
