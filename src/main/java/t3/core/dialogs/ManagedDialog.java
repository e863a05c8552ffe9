package t3.core.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that registers itself while open, so it can be closed when the project changes.
 */
public interface ManagedDialog {

    Shell getShell();
}
