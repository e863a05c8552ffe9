package t3.eldanex.gui.listeners;

/**
 * A view told when it becomes the active one.
 */
public interface Activatable {
	void onActivate();
}
