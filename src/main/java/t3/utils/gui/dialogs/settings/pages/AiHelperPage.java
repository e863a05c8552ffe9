/*
 * A settings page on TextPage: the constructor lays out three check boxes, a model text field and
 * a read-only temperature combo, load copies the AiSettings singleton into them, and save writes
 * them back. The combo holds one entry per AiTemperature constant in declaration order, so a combo
 * index and an enum ordinal are used interchangeably.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.ad.store.AiSettings;
import t3.utils.connman.ai.AiTemperature;

/**
 * The AI helper: on or off, its MCP tools, model and temperature.
 */
public class AiHelperPage extends TextPage {
    private final Button enabled;
    private final Button mongoMcp;
    private final Button localMcp;
    private final Text modelName;
    private final Combo temperature;

    public AiHelperPage(final Composite parent) {
        super(parent, "The AI helper answers questions about your data with an AI provider's model.");
        enabled = checkBox("Enable the AI helper");
        mongoMcp = checkBox("Let the AI helper use the database MCP tools");
        localMcp = checkBox("Let the AI helper use the local MCP server");
        new Label(this, SWT.NONE).setText("Model:");
        modelName = new Text(this, SWT.BORDER);
        modelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(this, SWT.NONE).setText("Temperature:");
        // READ_ONLY limits the choice to the listed entries, which keeps every index mappable to a
        // constant.
        temperature = new Combo(this, SWT.READ_ONLY);
        for (final AiTemperature value : AiTemperature.values()) {
            // Shows each constant name capitalised; e.g. a constant named ABC shows as Abc.
            temperature.add(value.name().charAt(0) + value.name().substring(1).toLowerCase());
        }
    }

    @Override
    public void load() {
        final AiSettings settings = AiSettings.getInstance();
        enabled.setSelection(settings.isAiHelperEnabled());
        mongoMcp.setSelection(settings.isAiHelperMongoMcpEnabled());
        localMcp.setSelection(settings.isAiHelperLocalMcpEnabled());
        modelName.setText(settings.getAiHelperModelName());
        temperature.select(settings.getAiHelperTemperature().ordinal());
    }

    @Override
    public void save() {
        final AiSettings settings = AiSettings.getInstance();
        settings.setAiHelperEnabled(enabled.getSelection());
        settings.setAiHelperMongoMcpEnabled(mongoMcp.getSelection());
        settings.setAiHelperLocalMcpEnabled(localMcp.getSelection());
        // The model name is written only when it differs from the stored one, so an unchanged
        // field leaves that setter uncalled.
        if (!modelName.getText().equals(settings.getAiHelperModelName())) {
            settings.setAiHelperModelName(modelName.getText());
        }
        // Expects an entry to be selected, as load does; the index maps straight back to the
        // constant through values().
        settings.setAiHelperTemperature(AiTemperature.values()[temperature.getSelectionIndex()]);
    }
}
