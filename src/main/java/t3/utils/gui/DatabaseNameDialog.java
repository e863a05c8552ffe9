package t3.utils.gui;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name of a new database.
 */
public class DatabaseNameDialog extends InputDialog {

    public DatabaseNameDialog(Shell parent, String initialName) {
        super(parent, "Add Database", "Database name:", initialName, null);
    }
}
