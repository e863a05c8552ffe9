/*
 * Builds unit tabs through one static method that passes every argument unchanged to UnitTab's
 * package-private constructor, so code outside the package can create one; the private constructor
 * keeps the class from being instantiated.
 */
package t3.utils.export.ui.tab.unit;

import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.export.ExportOptions;
import t3.utils.export.item.ExportItem;

public final class UnitTabFactory {

    private UnitTabFactory() {
    }

    public static UnitTab create(Composite parent, ExportItem item, Runnable refreshUnits, Runnable markDirty,
            Predicate<ExportItem> confirmClipboard, Supplier<ExportOptions> options, IntSupplier number,
            Consumer<UnitTab> close) {
        return new UnitTab(parent, item, refreshUnits, markDirty, confirmClipboard, options, number, close);
    }
}
