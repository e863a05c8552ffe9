/*
 * On every resize of the watched control, makes the host's overlay visible; nothing in this
 * listener hides it again.
 */
package eldanex.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeVisibilityListener extends ControlAdapter {

	final ResizableHost host;

	ResizeVisibilityListener(ResizableHost host) {
		this.host = host;
	}

	@Override
	public void controlResized(ControlEvent e) {
		this.host.overlay.setVisible(true);
	}
}
