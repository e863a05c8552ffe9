package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The program's menu item: a plain SWT {@link MenuItem} that may be subclassed.
 */
public class AppMenuItem extends MenuItem {

    public AppMenuItem(Menu parent, int style) {
        super(parent, style);
    }

    public AppMenuItem(Menu parent, int style, int index) {
        super(parent, style, index);
    }

    @Override
    protected void checkSubclass() {
        // subclassing MenuItem is allowed here; it only adds constructors
    }

    /** Shows no icon (the item keeps the place of one, as items with icons do). */
    public void useBlankImage() {
        setImage(null);
    }
}
