/*
 * Contract through which the rest of the program reaches application-wide services. These cover
 * JSON parsing into documents, documents-view events and refresh, and the connection and SQL/NoSQL
 * managers. They also include sessions, the SQL and export handlers, preferences, settings stores
 * and the window shell.
 */
package t3.utils.app;

import org.eclipse.swt.widgets.Shell;

import app.utils.SettingsStore;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlNosqlManager;
import app.utils.document.Document2;
import t3.eldanex.gui.export.ExportHandler;
import t3.utils.docsview.DocsViewEvent;
import t3.utils.docsview.SortColumn;
import t3.utils.mongo.session.SessionManager;
import t3.utils.prefs.AppPreferences;
import t3.utils.sqlexport.SqlExporter;

/**
 * The application's services beyond the window's connect and database operations: documents
 * view, connection repositories, exporters and preferences.
 */
public interface ApplicationBase {

    /**
     * Declared to throw any exception, so callers must handle text that does not parse.
     */
    Document2 parseDocument(String json) throws Exception;

    void handleDocsEvent(DocsViewEvent event);

    void refreshDocs();

    ConnectionManager getConnectionRepo();

    SqlNosqlManager getSqlNosqlManager();

    void setShell(Shell shell);

    SortColumn getDocsViewController();

    SessionManager getSessionManager();

    SqlExporter getSqlExporter();

    ExportHandler getExportHandler();

    AppPreferences getPreferences();

    SettingsStore createSettingsStore();
}
