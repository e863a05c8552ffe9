/*
 * Creates a TooltipPopup on the given control with the owner's current text on each mouse enter,
 * and disposes it on mouse exit when it is showing.
 */
package eldanex.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.TooltipPopup;

/**
 * Shows a tooltip popup while the mouse is over the control.
 */
class HoverTooltipListener extends MouseTrackAdapter {

	final TooltipOwner owner;

	final Control control;

	private TooltipPopup tooltip;

	HoverTooltipListener(TooltipOwner owner,
			Control tooltipButton) {
		this.owner = owner;
		this.control = tooltipButton;

	}

	@Override
	public void mouseEnter(MouseEvent e) {
		// The owner's text is read on every enter, so a changed text shows in the next popup.
		this.tooltip = new TooltipPopup(this.control, this.owner.text);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		// The null check covers an exit that arrives before any enter.
		if ((this.tooltip != null) && (this.tooltip.isShown())) {
			this.tooltip.dispose();
		}
	}
}
