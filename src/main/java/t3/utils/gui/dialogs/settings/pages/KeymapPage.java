/*
 * Lets the user edit the keyboard shortcuts of each MainMenuAction. The table holds one row per
 * action in enum order, so a row index is always that action's ordinal; selected() and refresh()
 * both depend on this. load() takes a copy of the program's registry, and every Add, Remove and
 * Reset changes only that copy. The key field records one stroke, which the buttons apply to the
 * selected row and which showConflicts checks against the other actions. save() hands the copy to
 * ShortcutBinder only when it differs from the live registry.
 */
package t3.utils.gui.dialogs.settings.pages;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.preferences.PreferencePage;
import t3.utils.keybind.KeyStroke;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutRegistry;

/**
 * The keyboard shortcuts of every action. Changes are made on a copy of the program's
 * {@link ShortcutRegistry}; OK makes the copy the program's registry, which saves it and binds
 * the menus again. A key already bound to other actions is reported.
 */
public class KeymapPage extends PreferencePage {
    /**
     * The working copy that every edit changes. load() sets it, and the button and key handlers
     * read it.
     */
    private ShortcutRegistry registry;
    private final Table table;
    private final Text keyField;
    private final Label conflicts;
    /**
     * The last stroke typed into the key field. It stays null until a non-modifier key is pressed,
     * and while it is null Add and Remove do nothing.
     */
    private KeyStroke pressed;

    public KeymapPage(final Composite parent) {
        super(parent);
        setLayout(new GridLayout(5, false));
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));
        new TableColumn(table, SWT.NONE).setText("Action");
        new TableColumn(table, SWT.NONE).setText("Shortcuts");
        table.getColumn(0).setWidth(360);
        table.getColumn(1).setWidth(220);

        new Label(this, SWT.NONE).setText("Press a key:");
        keyField = new Text(this, SWT.BORDER | SWT.READ_ONLY);
        keyField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        keyField.addListener(SWT.KeyDown, e -> {
            // Cancels the key event, so the read-only field never handles the key itself and only
            // shows the formatted stroke.
            e.doit = false;
            // A bare modifier press (Shift, Ctrl and so on) or a key with no code is ignored. A
            // stroke is only recorded on a real key, with the held modifiers taken from stateMask:
            // Ctrl then S gives stateMask Ctrl with keyCode 's'.
            if (e.keyCode == 0 || (e.keyCode & SWT.MODIFIER_MASK) != 0) {
                return;
            }
            pressed = KeyStroke.of(e.stateMask, e.keyCode);
            keyField.setText(pressed.format());
            showConflicts();
        });
        button("Add", () -> {
            if (pressed != null) {
                registry.addShortcut(selected(), pressed);
            }
        });
        button("Remove", () -> {
            if (pressed != null) {
                registry.removeShortcut(selected(), pressed);
            }
        });
        button("Reset", () -> registry.resetShortcuts(selected()));
        conflicts = new Label(this, SWT.WRAP);
        conflicts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
        table.addListener(SWT.Selection, e -> showConflicts());
    }

    /**
     * Each button does nothing when no row is selected. After its action it redraws the table and
     * rechecks conflicts, because the selected action's shortcuts may have changed.
     */
    private void button(final String text, final Runnable action) {
        final Button button = new Button(this, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> {
            if (table.getSelectionIndex() >= 0) {
                action.run();
                refresh();
                showConflicts();
            }
        });
    }

    /**
     * Maps the selected row back to its action by ordinal. It throws if called with no selection,
     * so callers check getSelectionIndex first.
     */
    private MainMenuAction selected() {
        return MainMenuAction.values()[table.getSelectionIndex()];
    }

    /** The other actions the stroke is bound to. */
    static List<MainMenuAction> conflicts(final ShortcutRegistry registry, final MainMenuAction action, final KeyStroke stroke) {
        // The action passed in is left out, so a stroke that is already on the selected action is
        // not reported against it. The result is in enum order and is empty when no other action
        // uses the stroke.
        return Arrays.stream(MainMenuAction.values())
                .filter(other -> other != action && registry.getShortcuts(other).contains(stroke))
                .toList();
    }

    private void showConflicts() {
        if (pressed == null || table.getSelectionIndex() < 0) {
            conflicts.setText("");
            return;
        }
        final List<MainMenuAction> others = conflicts(registry, selected(), pressed);
        conflicts.setText(others.isEmpty() ? "" : pressed.format() + " is also bound to: "
                + others.stream().map(KeymapPage::label).collect(Collectors.joining(", ")));
        // Lays the page out again so the wrapping label gets room for text whose length has
        // changed.
        layout();
    }

    static String label(final MainMenuAction action) {
        // Turns the constant name into a sentence-case label: OPEN_FILE gives "open file", then
        // "Open file".
        final String words = action.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    private void refresh() {
        final TableItem[] items = table.getItems();
        for (final MainMenuAction action : MainMenuAction.values()) {
            // Reuses the row at the action's ordinal when it exists and creates it on the first
            // call. Repeated refreshes therefore update the rows in place instead of adding new
            // ones.
            final TableItem item = items.length > action.ordinal() ? items[action.ordinal()] : new TableItem(table, SWT.NONE);
            item.setText(0, label(action));
            item.setText(1, registry.getShortcuts(action).stream().map(KeyStroke::format).collect(Collectors.joining(", ")));
        }
    }

    @Override
    public void load() {
        // Works on a copy, so nothing changes the live bindings until save().
        registry = ShortcutBinder.getRegistry().copy();
        refresh();
    }

    @Override
    public void save() {
        // When nothing changed, setRegistry is skipped. After the copy is installed, a new copy is
        // taken, so later edits on this page never change the registry that ShortcutBinder now
        // holds.
        if (!registry.equals(ShortcutBinder.getRegistry())) {
            ShortcutBinder.setRegistry(registry);
            registry = registry.copy();
        }
    }
}
