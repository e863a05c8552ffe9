/*
 * Recomputes the owner's layout on every resize of the listened control, passing false to
 * updateLayout.
 */
package t3.eldanex.gui.listeners;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {

	final LayoutHost owner;

	ResizeListener(final LayoutHost owner) {
		this.owner = owner;
	}

	public void controlResized(final ControlEvent e) {
		this.owner.updateLayout(false);
	}
}
