package t3.utils.export.tab;

import org.eclipse.swt.widgets.Composite;

/**
 * The pane around the units tree; units dropped on it are added.
 */
class UnitTreePane extends Composite {

    UnitTreePane(Composite parent, int style) {
        super(parent, style);
    }
}
