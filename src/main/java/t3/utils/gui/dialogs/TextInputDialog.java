package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for one line of text; the value is trimmed when trim is set.
 */
public class TextInputDialog extends InputDialog {

    private final boolean trim;

    public TextInputDialog(Shell shell, String title, String message, String initial, IInputValidator validator, boolean trim) {
        super(shell, title, message, initial, validator);
        this.trim = trim;
    }

    @Override
    public String getValue() {
        String value = super.getValue();
        return trim && value != null ? value.trim() : value;
    }
}
