/*
 * Collects a new collection's name and options in a two-column form. Once every entry passes its
 * checks, it closes and hands them to the controller's createCollection. okPressed checks the
 * entries in a fixed order and stops at the first failure with an error box, leaving the dialog
 * open with the entries as typed. Blank optional fields mean none: no collation, an empty
 * validator document, zero for the numbers, and no time-series or clustered options.
 */
package eldanex.gui;

import java.util.Optional;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;

import eldanex.mongodb.app.AppController;
import t3.eldanex.gui.validation.ValidationRule;
import t3.utils.tree.DatabaseNode;

/**
 * Asks for a new collection's name and options and hands them to
 * {@link AppController#createCollection}. An empty name or a document that is not JSON is
 * refused with a message and the dialog stays open.
 */
class AddCollectionDialog extends Dialog {

    private final AppController controller;
    private final DatabaseNode database;
    /**
     * Passed through unchanged to createCollection.
     */
    private final String source;

    Text name;
    private Button capped;
    private Text size;
    private Text maxDocuments;
    private Button timeSeries;
    private Text timeField;
    private Text metaField;
    private Text expireAfter;
    private Button clustered;
    Text collation;
    private Text validator;
    private Combo validationLevel;
    private Combo validationAction;

    AddCollectionDialog(Shell parent, AppController controller, DatabaseNode database, String source) {
        super(parent);
        this.controller = controller;
        this.database = database;
        this.source = source;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add Collection to " + database.getName());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two grid columns: each label sits left of its control.
        area.setLayout(new GridLayout(2, false));
        name = text(area, "Collection name");
        capped = check(area, "Capped");
        size = text(area, "Size (bytes)");
        maxDocuments = text(area, "Max documents");
        timeSeries = check(area, "Time series");
        timeField = text(area, "Time field");
        metaField = text(area, "Meta field");
        expireAfter = text(area, "Expire after (seconds)");
        clustered = check(area, "Clustered on _id");
        collation = text(area, "Collation (JSON)");
        validator = text(area, "Validator (JSON)");
        validationLevel = combo(area, "Validation level", "strict", "moderate", "off");
        validationAction = combo(area, "Validation action", "error", "warn");
        return area;
    }

    private static Text text(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        text.setLayoutData(data);
        return text;
    }

    private static Button check(Composite parent, String label) {
        // The empty label fills the left grid cell, so the check box lines up with the text fields
        // in the right column.
        new Label(parent, SWT.NONE);
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        return button;
    }

    private static Combo combo(Composite parent, String label, String... values) {
        new Label(parent, SWT.NONE).setText(label);
        Combo combo = new Combo(parent, SWT.READ_ONLY);
        combo.setItems(values);
        // The first value is preselected, so the validation combos are never empty: strict and
        // error unless changed.
        combo.select(0);
        return combo;
    }

    @Override
    protected void okPressed() {
        String collectionName = name.getText().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
        if (collectionName.isEmpty()) {
            refuse("The collection name must not be empty.");
            return;
        }
        Document collationDocument;
        ValidationRule rule = new ValidationRule();
        long sizeValue;
        long maxValue;
        long expireValue;
        try {
            // Blank means no collation. Any other text must parse as JSON, and the parser's
            // message is shown if it does not.
            collationDocument = collation.getText().isBlank() ? null : Document.parse(collation.getText());
        } catch (RuntimeException e) {
            refuse("The collation is not a valid JSON document:\n" + e.getMessage());
            return;
        }
        if (collationDocument != null) {
            // The conversion serves as a check: its CollationParseException message is shown and
            // the dialog stays open.
            try {
                app.utils.CollationUtil.toCollation(collationDocument);
            } catch (app.utils.CollationParseException e) {
                refuse(e.getMessage());
                return;
            }
        }
        try {
            // A blank validator becomes an empty document rather than null.
            rule.validator = validator.getText().isBlank() ? new Document() : Document.parse(validator.getText());
        } catch (RuntimeException e) {
            refuse("The validator is not a valid JSON document:\n" + e.getMessage());
            return;
        }
        // All three numbers are parsed before any is used. A blank field is 0, while text such as
        // "12k" or a value beyond the long range throws NumberFormatException.
        try {
            sizeValue = number(size);
            maxValue = number(maxDocuments);
            expireValue = number(expireAfter);
        } catch (NumberFormatException e) {
            refuse("Size, max documents and expiry must be whole numbers.");
            return;
        }
        // Only a time-series collection needs a time field; the meta field stays optional.
        if (timeSeries.getSelection() && timeField.getText().isBlank()) {
            refuse("A time-series collection needs a time field.");
            return;
        }
        rule.validationLevel = validationLevel.getText();
        rule.validationAction = validationAction.getText();
        TimeSeriesOptions timeOptions = null;
        if (timeSeries.getSelection()) {
            timeOptions = new TimeSeriesOptions(timeField.getText().trim());
            if (!metaField.getText().isBlank()) {
                timeOptions.metaField(metaField.getText().trim());
            }
        }
        // The clustered index is keyed on _id ascending, and true is its unique setting.
        ClusteredIndexOptions clusteredOptions = clustered.getSelection()
                ? new ClusteredIndexOptions(new Document("_id", 1), true) : null;
        // The check boxes are read into locals before super.okPressed closes the dialog and
        // disposes its widgets.
        boolean isCapped = capped.getSelection();
        boolean isTimeSeries = timeSeries.getSelection();
        super.okPressed();
        // Creation is requested only after the dialog has closed, using the values captured above.
        controller.createCollection(database, collectionName, isCapped, sizeValue, maxValue, null, rule,
                Optional.ofNullable(collationDocument), isTimeSeries, expireValue, timeOptions, clusteredOptions, source);
    }

    private static long number(Text text) {
        // Surrounding spaces are trimmed before parsing; a leading sign is accepted, so "-5"
        // passes.
        return text.getText().isBlank() ? 0 : Long.parseLong(text.getText().trim());
    }

    private void refuse(String message) {
        // The error box opens over the dialog's own shell, and each caller returns right after, so
        // the dialog stays open.
        MessageDialog.openError(getShell(), "Add Collection", message);
    }
}
