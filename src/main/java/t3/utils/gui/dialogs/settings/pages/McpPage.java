/*
 * Hosts an McpSettingsPanel for the local MCP server. load() refreshes the panel, and save()
 * copies its auto-start flag and port into the McpSettings singleton.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ad.store.McpSettings;
import t3.utils.connman.mcpui.McpSettingsPanel;
import t3.utils.gui.common.labels.LabelRegistry;
import t3.utils.gui.preferences.PreferencePage;

/**
 * The local MCP server: auto-start, port, start/stop/restart and status.
 */
public class McpPage extends PreferencePage {

    private final McpSettingsPanel panel;

    public McpPage(final Composite parent) {
        super(parent);
        setLayout(new GridLayout(1, false));
        panel = new McpSettingsPanel(this, new LabelRegistry());
    }

    @Override
    public void load() {
        panel.refresh();
    }

    @Override
    public void save() {
        final McpSettings settings = McpSettings.getInstance();
        settings.setLocalMcpEnabled(panel.isAutoStartEnabled());
        // The auto-start flag is always saved. The port is saved only when the panel reports it
        // valid, so an invalid entry leaves the stored port as it was.
        if (panel.isPortValid()) {
            settings.setMcpPort(panel.getPort());
        }
    }
}
