package t3.utils.sqlexport;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.mongo.session.SessionManager;
import t3.utils.prefs.AppPreferences;

/**
 * Exports query results of a session as SQL; holds what the export needs.
 */
public class SqlExporter {

    private final AppPreferences preferences;
    private final SessionManager sessions;
    private final Supplier<Shell> shell;

    public SqlExporter(AppPreferences preferences, SessionManager sessions, Supplier<Shell> shell) {
        this.preferences = preferences;
        this.sessions = sessions;
        this.shell = shell;
    }
}
