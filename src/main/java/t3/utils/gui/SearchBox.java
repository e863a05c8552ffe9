package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * A search field used as a tree filter (see FilterField).
 */
public class SearchBox extends FilterField {
    public SearchBox(Composite parent, Runnable onChange) {
        super(parent, onChange);
    }
}
