/*
 * Presents one radio button per export format, with JSON selected first, and keeps the chosen
 * format in a field that the owning wizard reads through format(); that method returns JSON until
 * another button is selected.
 */
package t3.utils.export.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.export.ui.wizard.model.ExportFormat;

/**
 * The wizard page choosing the format new units export in.
 */
class FormatPage extends WizardPage {

    private final String sources;
    private ExportFormat format = ExportFormat.JSON;

    FormatPage(String sources) {
        super("format", "Export format", null);
        this.sources = sources;
        setDescription("Choose the format of the new export units.");
    }

    @Override
    public void createControl(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(1, false));
        // The sources text is optional; null, as the single-unit wizard passes it, leaves the list
        // out.
        if (sources != null) {
            new Label(area, SWT.WRAP).setText("Sources:\n" + sources);
        }
        for (ExportFormat value : ExportFormat.values()) {
            Button button = new Button(area, SWT.RADIO);
            button.setText(value.getDescriptionTitle());
            button.setSelection(value == format);
            button.addListener(SWT.Selection, e -> {
                // Radio buttons also fire Selection when they lose the selection, so only the
                // newly selected button updates the format.
                if (button.getSelection()) {
                    format = value;
                }
            });
        }
        setControl(area);
    }

    ExportFormat format() {
        return format;
    }
}
