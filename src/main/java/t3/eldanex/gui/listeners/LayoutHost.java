package t3.eldanex.gui.listeners;

/**
 * A view laid out again when its control is resized (ResizeListener).
 */
interface LayoutHost {
	void updateLayout(boolean changed);
}
