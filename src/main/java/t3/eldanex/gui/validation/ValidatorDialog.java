package t3.eldanex.gui.validation;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a collection's validator (JSON), validation level and action.
 */
public class ValidatorDialog extends Dialog {

    private final String collection;
    private final ValidationRule rule;
    private Text validator;
    private Combo level;
    private Combo action;

    public ValidatorDialog(Shell parent, String collection, ValidationRule rule) {
        super(parent);
        this.collection = collection;
        this.rule = rule;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Validator of " + collection);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(area);
        new Label(area, SWT.NONE).setText("Validator:");
        validator = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        validator.setText(rule.validator.toJson());
        GridDataFactory.fillDefaults().grab(true, true).hint(480, 220).applyTo(validator);
        level = combo(area, "Validation level:", new String[] {"off", "strict", "moderate"}, rule.validationLevel);
        action = combo(area, "Validation action:", new String[] {"error", "warn"}, rule.validationAction);
        return area;
    }

    private Combo combo(Composite parent, String label, String[] items, String value) {
        new Label(parent, SWT.NONE).setText(label);
        final Combo c = new Combo(parent, SWT.READ_ONLY);
        c.setItems(items);
        c.setText(value);
        return c;
    }

    @Override
    protected void okPressed() {
        try {
            rule.validator = validator.getText().isBlank() ? new Document() : Document.parse(validator.getText());
        } catch (RuntimeException e) {
            MessageDialog.openWarning(getShell(), "Invalid Validator", "The validator is not a valid JSON document:\n" + e.getMessage());
            return;
        }
        rule.validationLevel = level.getText();
        rule.validationAction = action.getText();
        super.okPressed();
    }
}
