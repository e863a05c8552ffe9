package eldanex.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.ToolItem;

/**
 * One entry of the global toolbar: how to create its item and whether it is shown.
 */
class ToolbarEntry {
    final String id;
    final Supplier supplier;
    final boolean withSeparator;
    boolean selected;
    ToolItem item;
    ToolItem separator;

    ToolbarEntry(String id, Supplier supplier, boolean withSeparator, boolean selected) {
        this.id = id;
        this.supplier = supplier;
        this.withSeparator = withSeparator;
        this.selected = selected;
    }
}
