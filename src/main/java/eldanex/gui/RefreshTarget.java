package eldanex.gui;

/**
 * A view refreshed by a timer (RefreshTimerTask2) or a toolbar button (ToolbarSelectionListener).
 */
interface RefreshTarget {

	void refresh(boolean force);

	void refreshNow();
}
