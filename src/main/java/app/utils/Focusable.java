package app.utils;

import org.eclipse.swt.widgets.Control;

/**
 * A view that takes the keyboard focus when its tab becomes active, and tells whether what is
 * selected in it is something the window's actions apply to.
 */
public interface Focusable {

    boolean isSelectionValid();

    default void activate() {
        if (this instanceof Control) {
            ((Control) this).setFocus();
        }
    }
}
