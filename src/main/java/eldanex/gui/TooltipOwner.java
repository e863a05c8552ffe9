package eldanex.gui;

/**
 * Holds the text that HoverTooltipListener shows over its control.
 */
class TooltipOwner {

	final String text;

	TooltipOwner(String text) {
		this.text = text;
	}
}
