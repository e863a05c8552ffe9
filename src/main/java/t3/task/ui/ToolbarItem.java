package t3.task.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Listener;

/**
 * An action of a task editor's toolbar; the no-argument form is a separator.
 */
public class ToolbarItem {

    final String label;
    final Image image;
    final Listener listener;

    public ToolbarItem(String label, Image image, Listener listener) {
        this.label = label;
        this.image = image;
        this.listener = listener;
    }

    public ToolbarItem() {
        this(null, null, null);
    }

    boolean isSeparator() {
        return label == null;
    }
}
