package eldanex.gui;

import org.eclipse.swt.widgets.Control;

/**
 * A control with an overlay shown again whenever the control is resized.
 */
class ResizableHost {
    final Control overlay;

    ResizableHost(Control overlay) {
        this.overlay = overlay;
    }
}
