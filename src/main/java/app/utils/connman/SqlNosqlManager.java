/*
 * Keeps the saved SQL connections in a list that is read from a pretty-printed JSON file once,
 * when the single instance is created. Access to the list is synchronized on the instance, and
 * readers get copies. Every save or remove rewrites the whole file and then runs each registered
 * listener, which lets views such as the resource tree refresh. The dialog methods create a
 * SqlManagerDialog that is handed this manager. With connectOnly set, showManager closes any
 * connection the dialog opened once the dialog returns.
 */
package app.utils.connman;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppDirectories;
import t3.sqlnosql.info.ConnectionInfo;
import t3.sqlnosql.jdbc.AbstractDatabase;
import t3.sqlnosql.jdbc.SqlConnection;
import t3.sqlnosql.ui.SqlManagerDialog;

/**
 * Saved SQL connections and the dialogs that edit and open them.
 */
public class SqlNosqlManager {

    private static final String FILE_NAME = "sql-connections.json";
    /**
     * Created on first use inside the synchronized getInstance, so there is only one instance.
     */
    private static SqlNosqlManager instance;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private final List<ConnectionInfo> connections = new ArrayList<>();
    /**
     * A copy-on-write list lets listeners be added or removed while write is running them, without
     * a ConcurrentModificationException and without taking the lock.
     */
    private final List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    SqlNosqlManager(Path file) {
        this.file = file;
        // Loading in the constructor fills the list before any caller can read it.
        load();
    }

    public static synchronized SqlNosqlManager getInstance() {
        if (instance == null) {
            instance = new SqlNosqlManager(AppDirectories.resolve(FILE_NAME));
        }
        return instance;
    }

    public synchronized List<ConnectionInfo> getConnections() {
        // A copy, so callers cannot change the saved list and can iterate it without holding the
        // lock.
        return new ArrayList<>(connections);
    }

    public synchronized Optional<ConnectionInfo> find(String id) {
        // Returns the first entry with the id, or an empty Optional if there is none.
        return connections.stream().filter(c -> c.getId().equals(id)).findFirst();
    }

    /**
     * Adds the connection, or replaces the saved one with the same id, and writes the file.
     */
    public synchronized void save(ConnectionInfo info) {
        // Removing and then adding moves a replaced entry to the end: saving b again in [a, b, c]
        // gives [a, c, b].
        connections.removeIf(c -> c.getId().equals(info.getId()));
        connections.add(info);
        write();
    }

    public synchronized void remove(ConnectionInfo info) {
        connections.removeIf(c -> c.getId().equals(info.getId()));
        // The file is rewritten and listeners run even when no entry matched.
        write();
    }

    /** Runs after each change of the saved SQL connections (the My Resources tree lists them). */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public SqlConnection connect(ConnectionInfo info) throws Exception {
        // The database implementation is picked by the connection's SqlFormat, and opening
        // failures reach the caller.
        return AbstractDatabase.forFormat(info.getSqlFormat()).open(info);
    }

    /**
     * Lets the user pick or enter a connection and returns it opened, or null when cancelled.
     */
    public SqlConnection showConnectDialog(Shell shell) {
        return showConnectDialogFor(shell, DbType.OTHER);
    }

    public SqlConnection showConnectDialogFor(Shell shell, DbType type) {
        // A null info means the dialog starts on a new connection. Unlike showManager, the opened
        // connection is returned, so the caller owns it and must close it.
        final SqlManagerDialog dialog = new SqlManagerDialog(shell, this, null, type, true);
        dialog.open();
        return dialog.getOpenedConnection();
    }

    public void showManager(Shell shell, Object owner, boolean edit, boolean connectOnly, ConnectionInfo info, DbType type) {
        // openSelected defaults to the opposite of edit, so opening in edit mode does not connect
        // at once.
        showManager(shell, owner, edit, connectOnly, info, type, !edit);
    }

    /**
     * Opens the manager on the given connection (a new one when null); with openSelected the
     * connection is opened at once and browsed.
     */
    public void showManager(Shell shell, Object owner, boolean edit, boolean connectOnly, ConnectionInfo info, DbType type, boolean openSelected) {
        final SqlManagerDialog dialog = new SqlManagerDialog(shell, this, info, type, connectOnly);
        // There is nothing to open at once for a new connection, so openSelected is ignored when
        // info is null.
        dialog.setOpenSelected(openSelected && info != null);
        dialog.open();
        // In connect-only mode, a connection the dialog opened is closed here. A failure to close
        // is only logged as a warning.
        if (connectOnly && dialog.getOpenedConnection() != null) {
            try {
                dialog.getOpenedConnection().close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }

    private void load() {
        if (!Files.exists(file)) {
            // A missing file leaves the list empty.
            return;
        }
        try {
            // The TypeToken supplies the generic list type to Gson. An empty file parses to null,
            // which is why the next check exists.
            final List<ConnectionInfo> saved = gson.fromJson(Files.readString(file), new TypeToken<List<ConnectionInfo>>() {
            }.getType());
            if (saved != null) {
                connections.addAll(saved);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Unable to read SQL connections from {}", file);
            AppDirectories.keepUnreadCopy(file);
        }
    }

    private void write() {
        try {
            Files.writeString(file, gson.toJson(connections));
        } catch (IOException e) {
            // A failed write is only logged; the in-memory list still holds the change.
            Logger.error(e, "Unable to save SQL connections to {}", file);
        }
        // Listeners run even after a failed write. They run on the caller's thread while the lock
        // is held, because save and remove are synchronized.
        listeners.forEach(Runnable::run);
    }
}
