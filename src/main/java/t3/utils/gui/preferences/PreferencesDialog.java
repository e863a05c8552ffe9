/*
 * Shows the preference pages in a tree beside a StackLayout that holds one page at a time. Each
 * node added to the PreferenceTree reaches addItem, which places a TreeItem among the siblings
 * that are already shown. The items map links each node to its tree item and serves tree
 * selection, search and page links. The search field shows the first added key that starts with
 * its text and frames the field when nothing matches.
 */
package t3.utils.gui.preferences;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.ad.migrate.PreferenceResetter;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutRegistry;
import t3.utils.prefs.AppPreferences;

/**
 * Edit ▸ Preferences: the page tree of {@link PreferenceTreeBuilder} on the left, the chosen page
 * on the right. OK saves every page and the preferences; Restore Defaults sets the preferences
 * back (PreferenceResetter) and reloads the pages.
 */
public class PreferencesDialog extends Dialog {
    /**
     * CLIENT_ID + 1 keeps this button's id apart from JFace's standard button ids.
     */
    private static final int RESTORE_DEFAULTS_ID = IDialogConstants.CLIENT_ID + 1;

    private PreferenceTree preferenceTree;
    private Tree tree;
    private Composite pages;
    /**
     * Filled only by addItem, so a node without an entry has no tree item yet.
     */
    private final Map<PreferenceNode, TreeItem> items = new HashMap<>();

    public PreferencesDialog(final Shell parent) {
        super(parent);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public static int open(final Shell parent) {
        return new PreferencesDialog(parent).open();
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Preferences");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));

        final Text filter = new Text(area, SWT.SEARCH | SWT.ICON_SEARCH);
        filter.setMessage("Search");
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // This empty label fills the grid's second column, so the tree and the pages start on the
        // next row.
        new org.eclipse.swt.widgets.Label(area, SWT.NONE);
        // The overlay frames the search field while no key matches.
        final PaintedControlOverlay noMatch = new PaintedControlOverlay(filter, area);

        tree = new Tree(area, SWT.BORDER | SWT.SINGLE);
        final GridData treeData = new GridData(SWT.FILL, SWT.FILL, false, true);
        treeData.widthHint = 220;
        tree.setLayoutData(treeData);

        pages = new Composite(area, SWT.NONE);
        final GridData pagesData = new GridData(SWT.FILL, SWT.FILL, true, true);
        pagesData.widthHint = 640;
        pagesData.heightHint = 480;
        pages.setLayoutData(pagesData);
        pages.setLayout(new StackLayout());

        // showPage is handed to the builder as the page-link action, so a link's lowercased name
        // is looked up like a search text.
        preferenceTree = PreferenceTreeBuilder.createPreferenceTree(pages, this::showPage, null);
        // Only nodes added after this line reach addItem, because the tree's default listener
        // ignores earlier ones.
        preferenceTree.setAddListener(this::addItem);
        tree.addListener(SWT.Selection, e -> {
            // The check skips selection events that carry no item or an item without a node.
            if (e.item != null && e.item.getData() instanceof PreferenceNode) {
                show((PreferenceNode) e.item.getData());
            }
        });
        filter.addListener(SWT.Modify, e -> {
            // A blank filter counts as found and leaves the current page in place. Otherwise the
            // trimmed, lowercased text is a key prefix, for example "  Edi" looks for keys
            // starting with "edi".
            final boolean found = filter.getText().isBlank() || showPage(filter.getText().trim().toLowerCase());
            noMatch.setActive(!found);
            // The redraw makes the overlay's frame appear or vanish at once, since the paint
            // listener acts only on repaints.
            area.redraw();
        });
        return area;
    }

    private void addItem(final PreferenceNode parent, final PreferenceNode node) {
        // When the parent has no item, parentItem stays null and the node becomes a top-level
        // item.
        final TreeItem parentItem = parent == null ? null : items.get(parent);
        // The index counts earlier siblings that already have items, so nodes added out of order
        // still appear in list order. For example, with children [A, B, C] and only C shown,
        // adding B gives index 0 and puts B before C.
        int index = 0;
        if (parent != null) {
            for (final PreferenceNode sibling : parent.getChildren()) {
                if (sibling.equals(node)) {
                    break;
                }
                if (items.containsKey(sibling)) {
                    index++;
                }
            }
        } else {
            // Root nodes are appended in the order they are added.
            index = tree.getItemCount();
        }
        final TreeItem item = parentItem == null ? new TreeItem(tree, SWT.NONE, index) : new TreeItem(parentItem, SWT.NONE, index);
        item.setText(node.getName());
        item.setData(node);
        items.put(node, item);
        // The first node added is selected and shown, and later ones leave the selection alone.
        if (tree.getSelectionCount() == 0) {
            tree.setSelection(item);
            show(node);
        }
    }

    /** Shows the first page whose key starts with the text; false when there is none. */
    private boolean showPage(final String key) {
        // getAdded is a LinkedHashMap, so the earliest added key that matches wins. For example,
        // with keys "general" and "gestures", the text "ge" shows "general".
        for (final Map.Entry<String, PreferenceNode> entry : preferenceTree.getAdded().entrySet()) {
            if (entry.getKey().startsWith(key)) {
                tree.setSelection(items.get(entry.getValue()));
                show(entry.getValue());
                return true;
            }
        }
        return false;
    }

    /**
     * layout() is needed for the StackLayout to hide the old page and show the new topControl.
     */
    private void show(final PreferenceNode node) {
        ((StackLayout) pages.getLayout()).topControl = node.getContent();
        pages.layout();
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Creating this button before super's OK and Cancel places it first in the button bar.
        createButton(parent, RESTORE_DEFAULTS_ID, "Restore &Defaults", false);
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        if (buttonId == RESTORE_DEFAULTS_ID) {
            final AppPreferences preferences = AppPreferences.getInstance();
            // The defaults are saved before the shortcut registry is rebuilt from them, so the key
            // bindings match the reset values. The early return keeps the dialog open.
            PreferenceResetter.reset(preferences);
            preferences.save();
            final ShortcutRegistry registry = new ShortcutRegistry();
            registry.loadShortcuts(preferences.getShortcuts());
            ShortcutBinder.setRegistry(registry);
            // Each page reloads its widgets from the reset preferences.
            forEachNode(node -> node.getContent().load());
            return;
        }
        super.buttonPressed(buttonId);
    }

    @Override
    protected void okPressed() {
        // Every page first writes into the shared AppPreferences, which is then saved once before
        // super closes the dialog.
        forEachNode(node -> node.getContent().save());
        AppPreferences.getInstance().save();
        super.okPressed();
    }

    private void forEachNode(final java.util.function.Consumer<PreferenceNode> action) {
        // push and pop use the deque as a stack, so nodes are visited depth-first with each node's
        // children in reverse order.
        final Deque<PreferenceNode> queue = new ArrayDeque<>(preferenceTree.getRoots());
        while (!queue.isEmpty()) {
            final PreferenceNode node = queue.pop();
            action.accept(node);
            node.getChildren().forEach(queue::push);
        }
    }
}
