package t3.eldanex.gui.listeners;

/**
 * A view refreshed from a java.util.Timer (RefreshTask); refresh() must hand UI work to the display
 * thread itself.
 */
interface RefreshHost {
	void refresh();
}
