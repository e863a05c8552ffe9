package t3.utils.panels;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The user interface a BaseComposite creates.
 */
public interface Component {

    Control createControl(Composite parent);
}
