/*
 * JFace dialog that edits a validation rule in place. createDialogArea fills a multi-line text
 * with the validator as indented JSON and two read-only combos with the level and the action.
 * okPressed writes all three back into the same rule object. A parse failure shows an error, keeps
 * the dialog open and leaves the rule unchanged; Cancel never writes to the rule.
 */
package eldanex.gui;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.validation.ValidationRule;

/**
 * Edits a collection's validator: the rules document, the validation level and action. OK writes
 * them into the rule; rules that are not a JSON document are refused.
 */
class ValidatorDialog extends Dialog {

    private final String collection;
    private final ValidationRule rule;
    private Text rules;
    private Combo level;
    private Combo action;

    ValidatorDialog(Shell parent, String collection, ValidationRule rule) {
        super(parent);
        this.collection = collection;
        this.rule = rule;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Validator of " + collection);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Rules (JSON)");
        rules = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        // rule.validator must be non-null here, because toJson is called on it directly.
        rules.setText(rule.validator.toJson(JsonWriterSettings.builder().indent(true).build()));
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 500;
        data.heightHint = 300;
        rules.setLayoutData(data);
        level = combo(area, "Validation level", rule.validationLevel, "strict", "moderate", "off");
        action = combo(area, "Validation action", rule.validationAction, "error", "warn");
        return area;
    }

    private static Combo combo(Composite parent, String label, String value, String... values) {
        new Label(parent, SWT.NONE).setText(label);
        Combo combo = new Combo(parent, SWT.READ_ONLY);
        combo.setItems(values);
        // A null value falls back to the first choice, so a rule with no level shows strict and a
        // rule with no action shows error.
        combo.setText(value != null ? value : values[0]);
        return combo;
    }

    @Override
    protected void okPressed() {
        try {
            // Blank text becomes an empty document instead of a parse error, so clearing the field
            // clears the rules.
            rule.validator = rules.getText().isBlank() ? new Document() : Document.parse(rules.getText());
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Validator", "The rules are not a valid JSON document:\n" + e.getMessage());
            return;
        }
        // Set only after the rules have parsed, so bad JSON leaves the level and action as they
        // were too.
        rule.validationLevel = level.getText();
        rule.validationAction = action.getText();
        super.okPressed();
    }

    @Override
    protected boolean isResizable() {
        return true;
    }
}
