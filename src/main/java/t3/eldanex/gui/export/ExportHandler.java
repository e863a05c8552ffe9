/*
 * Keeps together the preferences, the connection manager and a shell supplier that are passed in
 * for the export dialogs.
 */
package t3.eldanex.gui.export;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionManager;
import t3.utils.prefs.AppPreferences;

/**
 * Holds what the export dialogs need: preferences, connections and the parent shell.
 */
public class ExportHandler {

    private final AppPreferences preferences;
    private final ConnectionManager connections;
    /**
     * Held as a supplier, so the parent shell is looked up when it is asked for rather than fixed
     * at construction.
     */
    private final Supplier<Shell> shell;

    public ExportHandler(AppPreferences preferences, ConnectionManager connections, Supplier<Shell> shell) {
        this.preferences = preferences;
        this.connections = connections;
        this.shell = shell;
    }
}
