/*
 * Edits one view's colours in a table with a row per item, holding the edits in a name-to-hex map.
 * load and the copy buttons refill the map from the last element of a view list; double-clicking a
 * row sets one entry through a colour dialog, and paint recolours every row from the map. save
 * hands the map to saveView only when it differs from the stored view.
 */
package t3.utils.gui.dialogs.settings.pages;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.gui.dialogs.settings.pages.views.ViewEditor;
import t3.utils.gui.dialogs.settings.pages.views.ViewLink;

/**
 * The colours of one result view: a colour per item (field type or JSON part). A view is a map
 * from item name to "#rrggbb"; the last saved view is the current one.
 */
public class DataViewPage extends TextPage {
    /**
     * Row i of the table shows items.get(i).toString(), which is also the key in colours; paint
     * relies on this matching order.
     */
    private final List<?> items;
    private final Supplier<List> views;
    private final Consumer<Object> saveView;
    private final boolean showLinks;
    private final Table table;
    /**
     * Item name to "#rrggbb", in insertion order, which the saved copy keeps.
     */
    private final Map<String, String> colours = new LinkedHashMap<>();

    public DataViewPage(final Composite parent, final String name, final ViewEditor viewType, final List<?> items,
            final Supplier<List> views, final Consumer<Object> saveView, final boolean showLinks) {
        super(parent, "Colours of the " + name + (viewType == ViewEditor.JSON ? " (JSON parts)" : " (field types)")
                + ". Double-click an entry to change its colour.");
        this.items = items;
        this.views = views;
        this.saveView = saveView;
        this.showLinks = showLinks;
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        new TableColumn(table, SWT.NONE).setWidth(300);
        for (final Object item : items) {
            new TableItem(table, SWT.NONE).setText(item.toString());
        }
        table.addListener(SWT.DefaultSelection, e -> {
            final int index = table.getSelectionIndex();
            final ColorDialog dialog = new ColorDialog(getShell());
            // The dialog opens even with no row selected; the result is dropped when index is -1
            // or the dialog is cancelled and returns null.
            final RGB rgb = dialog.open();
            if (index >= 0 && rgb != null) {
                // Each channel becomes two lowercase hex digits, e.g. RGB(255, 8, 0) gives
                // #ff0800.
                colours.put(items.get(index).toString(), String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue));
                paint();
            }
        });
    }

    public void setLinkedPages(final List<ViewLink> links) {
        // Does nothing when showLinks is false; otherwise each link adds a button that copies that
        // view's last colours and repaints.
        if (!showLinks) {
            return;
        }
        for (final ViewLink link : links) {
            final Button copy = new Button(this, SWT.PUSH);
            copy.setText("Copy colours from " + link.name());
            copy.addListener(SWT.Selection, e -> {
                apply(link.views().get());
                paint();
            });
        }
    }

    /** The view being edited. */
    public List<Map<String, String>> getSelectedViews() {
        return List.of(new LinkedHashMap<>(colours));
    }

    private void apply(final List<?> viewList) {
        colours.clear();
        // Only the last element counts, and only if it is a Map; otherwise colours stays empty.
        if (viewList != null && !viewList.isEmpty() && viewList.get(viewList.size() - 1) instanceof Map) {
            ((Map<?, ?>) viewList.get(viewList.size() - 1)).forEach((k, v) -> colours.put(k.toString(), v.toString()));
        }
    }

    private void paint() {
        for (int i = 0; i < items.size(); i++) {
            final String hex = colours.get(items.get(i).toString());
            // Parses the hex back, e.g. #ff0800 gives red 0xff, green 0x08, blue 0x00; rows
            // without a colour get the default background.
            final int value = hex == null ? 0 : Integer.parseInt(hex.substring(1), 16);
            table.getItem(i).setBackground(hex == null ? null : new Color(value >> 16, (value >> 8) & 0xff, value & 0xff));
        }
    }

    @Override
    public void load() {
        apply(views.get());
        paint();
    }

    @Override
    public void save() {
        final Map<String, String> current = new LinkedHashMap<>(colours);
        // Reloads the stored view into colours only to compare it with the edits, then puts the
        // edits back, so the page keeps showing them.
        apply(views.get());
        if (!current.equals(colours)) {
            saveView.accept(current);
        }
        colours.clear();
        colours.putAll(current);
    }
}
