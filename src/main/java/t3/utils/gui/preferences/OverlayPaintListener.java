/*
 * Draws a red two-pixel frame around the control held by a PaintedControlOverlay each time the
 * widget it listens on repaints. It reads the overlay's active flag and control on every paint, so
 * a change to the flag shows only after the next redraw.
 */
package t3.utils.gui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a frame around the overlay's control, in the parent's coordinates, while the overlay is
 * active.
 */
class OverlayPaintListener implements PaintListener {
    private final PaintedControlOverlay overlay;

    OverlayPaintListener(final PaintedControlOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void paintControl(final PaintEvent e) {
        // An inactive overlay draws nothing, and a disposed control is skipped because getBounds
        // would throw on it.
        if (!overlay.active || overlay.control.isDisposed()) {
            return;
        }
        final Rectangle bounds = overlay.control.getBounds();
        e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_RED));
        e.gc.setLineWidth(2);
        // The frame sits just outside the control's edge, for example a control at (10,10) sized
        // 100x20 gives a rectangle from (8,8) sized 103x23.
        e.gc.drawRectangle(bounds.x - 2, bounds.y - 2, bounds.width + 3, bounds.height + 3);
    }
}
