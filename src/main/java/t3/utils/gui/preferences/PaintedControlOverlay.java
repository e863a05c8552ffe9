/*
 * Pairs a control with an active flag and registers an OverlayPaintListener, built with this
 * overlay, on the control's parent, so paints of that parent can read the overlay's control and
 * state. The flag changes only through setActive.
 */
package t3.utils.gui.preferences;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PaintedControlOverlay
{
  final Control control;
  private final Composite parent;
  boolean active = false;
  private PaintListener paintListener = new OverlayPaintListener(this);

  /**
   * Takes the control's bounds and shifts them by the parent's bounds, which gives a position one
   * container level up; width and height are unchanged.
   */
  private Rectangle getAbsoluteBounds()
  {
    Rectangle rect=control.getBounds();
    int x = rect.x;
    int y = rect.y;
    int w = rect.width;
    int h = rect.height;

    Control ctrlParent = (Control)control.getParent();
    Rectangle parentRect=ctrlParent.getBounds();
    x += parentRect.x;
    y += parentRect.y;

    return new Rectangle(x,y,w,h);
  }

  public PaintedControlOverlay(Control ctrl,Composite parentComposite)
  {
    control = ctrl;
    parent = parentComposite;
    parentComposite = (Composite)ctrl.getParent();
    parentComposite.addPaintListener(paintListener);
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean getActive()
  {
    return active;
  }

  public Control getControl() { return control; }
}
