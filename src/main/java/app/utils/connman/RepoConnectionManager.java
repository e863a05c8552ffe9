/*
 * Lets the resource tree delete and edit saved SQL connections. The actual list lives in
 * SqlNosqlManager, and each edit opens the application's SQL connection dialog. One shared
 * instance is created when the class loads.
 */
package app.utils.connman;

import java.util.List;

import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import eldanex.gui.AppWindow;
import t3.sqlnosql.connection.SqlConnectionConfig;
import t3.utils.connman.lookup.ConnectionLookup;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The saved SQL connections as the resource tree edits them; they are kept by SqlNosqlManager.
 */
public class RepoConnectionManager {

    private static final RepoConnectionManager INSTANCE = new RepoConnectionManager();

    public static RepoConnectionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionLookup getLookup() {
        // Each call builds a new lookup that gets default configs from getDefaultConfig.
        return new ConnectionLookup(this::getDefaultConfig);
    }

    public SqlConnectionConfig getDefaultConfig() {
        return new SqlConnectionConfig(null);
    }

    public boolean removeFromRepo(List<? extends ConnectionInfo> list, Shell shell) {
        // Returns false, and changes nothing, for an empty list or a cancelled confirmation. Three
        // items ask "Delete 3 connection(s)?".
        if (list.isEmpty() || !Dialogs.confirm(shell, "Delete", "Delete " + list.size() + " connection(s)?")) {
            return false;
        }
        list.forEach(c -> {
            // Only SqlConnectionConfig entries with saved info are removed; others are skipped,
            // and true is still returned.
            if (c instanceof SqlConnectionConfig && ((SqlConnectionConfig) c).getInfo() != null) {
                SqlNosqlManager.getInstance().remove(((SqlConnectionConfig) c).getInfo());
            }
        });
        return true;
    }

    public void edit(UUID id, SqlConnectionConfig defaults) {
        // Ids are matched as strings. If no saved connection has the id, nothing opens.
        SqlNosqlManager.getInstance().getConnections().stream()
                .filter(c -> id.toString().equals(c.getId())).findFirst()
                .ifPresent(c -> AppWindow.getInstance().getAppController().showSqlNosqlDialogEdit(c));
    }

    public void rename(ConnectionInfo conn, Object folder) {
        // Only a SqlConnectionConfig with saved info opens the edit dialog; anything else is
        // ignored.
        if (conn instanceof SqlConnectionConfig && ((SqlConnectionConfig) conn).getInfo() != null) {
            AppWindow.getInstance().getAppController().showSqlNosqlDialogEdit(((SqlConnectionConfig) conn).getInfo());
        }
    }
}
