package t3.eldanex.gui.listeners;

/**
 * A view told when the model it edits changed.
 */
public interface ModelListener {
	void onModelChanged();
}
