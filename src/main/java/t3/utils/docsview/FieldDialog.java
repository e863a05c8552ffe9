/*
 * Modal JFace dialog for editing one field. It shows a name box (only when askName is set), a
 * read-only combo of selectable types and a multi-line value box. On OK it copies the widget
 * contents into the package-visible name, type and value fields, which the caller reads after open
 * returns. Those same fields seed the widgets, so they carry both the input and the result.
 */
package t3.utils.docsview;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;

/**
 * Asks for a field's name (unless fixed), type and value.
 */
class FieldDialog extends Dialog {
    private final String title;
    private final boolean askName;
    /**
     * These start as the values passed in and change only in okPressed, so after Cancel they still
     * hold the input; when askName is false, name is never changed.
     */
    String name;
    FieldType type;
    String value;
    private Text nameText;
    private Combo typeCombo;
    private Text valueText;

    FieldDialog(Shell parent, String title, boolean askName, String name, FieldType type, String value) {
        super(parent);
        this.title = title;
        this.askName = askName;
        this.name = name;
        this.type = type;
        this.value = value;
        // RESIZE is added before open creates the shell, because the shell is built with this
        // style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: each row is a label followed by its input control.
        area.setLayout(new GridLayout(2, false));
        if (askName) {
            new Label(area, SWT.NONE).setText("Field name:");
            nameText = new Text(area, SWT.BORDER);
            nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // A null name shows as empty, and on OK it comes back as empty text, not null.
            nameText.setText(name == null ? "" : name);
        }
        new Label(area, SWT.NONE).setText("Type:");
        typeCombo = new Combo(area, SWT.READ_ONLY);
        for (FieldType t : FieldType.getSelectableTypes()) {
            typeCombo.add(t.getDescription());
        }
        // type must be non-null here; the combo lists type descriptions, not enum names.
        typeCombo.setText(type.getDescription());
        new Label(area, SWT.NONE).setText("Value:");
        valueText = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // These hints set the value box's preferred size to 420 by 120 pixels; the resizable shell
        // lets it grow beyond that.
        data.widthHint = 420;
        data.heightHint = 120;
        valueText.setLayoutData(data);
        valueText.setText(value == null ? "" : value);
        return area;
    }

    @Override
    protected void okPressed() {
        // Widgets are read before super.okPressed, which closes the dialog and disposes them;
        // nameText exists only when askName was set.
        if (askName) {
            name = nameText.getText();
        }
        // The combo holds descriptions, so the chosen text is turned back into a FieldType by
        // fromString.
        type = FieldType.fromString(typeCombo.getText());
        value = valueText.getText();
        super.okPressed();
    }
}
