/*
 * Holds a supplier; resolve calls it, casts the result to AppItem and stores it as an Optional.
 * getValue returns empty until resolve has run, and each resolve call invokes the supplier again.
 */
package eldanex.gui;

import java.util.Optional;
import java.util.function.Supplier;

import t3.utils.data.AppItem;

public class LazyOptional {

    private volatile boolean resolved = false;
    private Optional value = Optional.empty();
    private final Supplier supplier;

    public LazyOptional(final Supplier supplier) {
        this.supplier = supplier;
    }

    public Optional resolve() {
        value = Optional.ofNullable((AppItem) supplier.get());
        resolved = true;
        return value;
    }

    public Optional getValue() {
        return value;
    }

    public boolean isResolved() {
        return resolved;
    }

    public static LazyOptional empty() {
        return new LazyOptional(() -> null);
    }
}
