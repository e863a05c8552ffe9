/*
 * Keeps the saved connections in memory, keyed by id in insertion order, and mirrors them to a
 * pretty-printed JSON list in the user's data directory. That file is read on construction and
 * rewritten after each save, remove or access stamp. Connecting goes through ConnectionHandle.open
 * in one of three ways: directly, under a busy cursor from the connect dialog, or on a pool of
 * daemon threads that return futures. Failures reach the user as error dialogs queued on the UI
 * thread. Listeners run after each write attempt so trees can refresh.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.AppDirectories;
import t3.utils.connman.spec.ConnectionSpec;
import t3.utils.gui.dialogs.Dialogs;

/**
 * The saved MongoDB connections (kept in the user's data directory) and the opening, reopening and
 * closing of connections to them.
 */
public class ConnectionManager {

    static final String FILE_NAME = "connections.json";

    /** Main-menu actions that offer connection-specific entries; none are registered. */
    public static final Collection<Object> CONTEXT_ACTIONS = Collections.emptySet();

    /**
     * Created on the first getInstance() call, under the class lock, so two threads calling it at
     * once get the same instance.
     */
    private static ConnectionManager instance;

    private final Map<UUID, ConnectionConfig> configs = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A cached pool creates threads as needed and reuses idle ones. Daemon threads do not keep the
     * program alive on exit.
     */
    private final ListeningExecutorService executor = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ConnectionManager");
                t.setDaemon(true);
                return t;
            }));

    ConnectionManager() {
        // Loads the file at once, so the first getInstance() reads from disk.
        reloadConfigs();
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public static ConnectionManager instance() {
        return getInstance();
    }

    private Path file() {
        return AppDirectories.resolve(FILE_NAME);
    }

    public synchronized void reloadConfigs() {
        // Cleared first, so a missing or unreadable file leaves no connections rather than the old
        // ones.
        configs.clear();
        final Path file = file();
        if (!Files.exists(file)) {
            return;
        }
        try {
            final List<ConnectionConfig> list = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    new TypeToken<List<ConnectionConfig>>() {}.getType());
            // Gson yields null for an empty file, which leaves the map empty.
            if (list != null) {
                // Entries with the same id collapse into one, and the last one in the file wins.
                list.forEach(c -> configs.put(c.getId(), c));
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Cannot read saved connections from " + file);
            // Runs before any later save can overwrite the file with the now empty list.
            AppDirectories.keepUnreadCopy(file);
        }
    }

    private synchronized void saveConfigs() {
        try {
            // Writes all configs in map order. Gson skips the transient credentialCopyMode field.
            Files.writeString(file(), gson.toJson(new ArrayList<>(configs.values())), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(e, "Cannot save connections");
            // The error dialog is queued on the UI thread, because this can run from a background
            // connect.
            showError("Error Saving Connections", e);
        }
        // Listeners run even when the write failed, so the trees still show the in-memory state.
        listeners.forEach(Runnable::run);
    }

    public synchronized Collection<ConnectionConfig> getConnectionConfigs() {
        // Returns a copy, so callers can iterate while other threads save or remove.
        return new ArrayList<>(configs.values());
    }

    public synchronized ConnectionConfig getConfig(UUID id) {
        return id == null ? null : configs.get(id);
    }

    public ConnectionConfig get(UUID id) {
        return getConfig(id);
    }

    public ConnectionConfig find(UUID id) {
        return getConfig(id);
    }

    /** Whether a connection with the id is saved. */
    public boolean contains(UUID id) {
        return getConfig(id) != null;
    }

    /** Adds or replaces a saved connection and writes the list. */
    public synchronized void save(ConnectionConfig config) {
        // This stamp is what reconnect compares with an open handle's config to tell whether the
        // connection was edited.
        config.setLastModified(System.currentTimeMillis());
        // An existing id is replaced in place and keeps its position; a new id goes to the end.
        configs.put(config.getId(), config);
        saveConfigs();
    }

    public synchronized void remove(UUID id) {
        // Only an actual removal writes the file and notifies listeners.
        if (configs.remove(id) != null) {
            saveConfigs();
        }
    }

    public ConnectionManager getConnectionInfoRepository() {
        return this;
    }

    public ConnectionManager getConnector() {
        return this;
    }

    public List getActions(Object action) {
        return Collections.emptyList();
    }

    public ConnectDialog createDialog(Shell shell) {
        return new ConnectDialog(shell, this);
    }

    /**
     * Opens a connection. A failure to reach one given server is reported as ErrorCallback.
     */
    public ConnectionHandle connect(ConnectionConfig config, ConnectWatcher watcher, ConnectionSpec spec)
            throws ErrorCallback, Exception {
        final ConnectionHandle handle;
        try {
            handle = ConnectionHandle.open(config, spec);
        } catch (RuntimeException e) {
            // Only a single-server attempt is wrapped as ErrorCallback, with the server named.
            // Other failures pass through unchanged.
            if (spec != null) {
                throw new ErrorCallback("Cannot connect to " + spec.getDisplayName() + ": " + e.getMessage(), e);
            }
            throw e;
        }
        // The slow open runs outside the lock; only the access stamp and the write hold it.
        synchronized (this) {
            final ConnectionConfig saved = configs.get(config.getId());
            // Only a config that is saved gets the stamp. It goes on the stored object, not the
            // passed one, which may be a copy carrying a prompted password.
            if (saved != null) {
                saved.setLastAccessed(System.currentTimeMillis());
                saveConfigs();
            }
        }
        return handle;
    }

    public ConnectionHandle connect(ConnectionConfig config) throws Exception {
        return connect(config, null, null);
    }

    /** Connects in the background; a failure is shown to the user and fails the future. */
    public ListenableFuture<ConnectionHandle> connectAsync(ConnectionConfig config, ConnectSource source,
            ConnectDialog dialog, ConnectionSpec spec) {
        // Failures are logged with their source, shown to the user, and rethrown so the future
        // fails too.
        return executor.submit(() -> {
            try {
                return connect(config, null, spec);
            } catch (Exception e) {
                Logger.info("Connect to " + config.getName() + " (" + source + ") failed: " + e.getMessage());
                showError("Error Connecting", e);
                throw e;
            }
        });
    }

    public ListenableFuture<ConnectionHandle> connectConfig(UUID id, Shell shell, ConnectSource source) {
        final ConnectionConfig config = getConfig(id);
        if (config == null) {
            // An unknown id returns null rather than a failed future, so callers must check for
            // null.
            return null;
        }
        return connectAsync(config, source, null, null);
    }

    public ListenableFuture<ConnectionHandle> connectProfile(ConnectionConfig config, ConnectSource source,
            ConnectionSpec spec) {
        if (config == null) {
            return null;
        }
        return connectAsync(config, source, null, spec);
    }

    /**
     * Asks for the password when the connection has a user but no saved password. Returns null
     * when the user cancels.
     */
    public ConnectionConfig promptConnection(ConnectionConfig config, Shell shell) {
        // No prompt is shown when there is no user or the saved password is non-empty.
        if (!config.hasUsername() || (config.getPassword() != null && !config.getPassword().isEmpty())) {
            return config;
        }
        final ConnectionConfig[] result = new ConnectionConfig[1];
        // syncExec runs the dialog on the UI thread and waits for it, so this method can also be
        // called from a background thread.
        Display.getDefault().syncExec(() -> {
            final InputDialog dlg = new InputDialog(shell, "Password", "Password of " + config.getUsername()
                    + " for " + config.getName(), "", null) {
                @Override
                protected int getInputTextStyle() {
                    return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
                }
            };
            if (dlg.open() == Window.OK) {
                // The typed password goes into a copy, so it is not written into the stored
                // config.
                final ConnectionConfig copy = config.copy();
                copy.setPassword(dlg.getValue());
                result[0] = copy;
            }
        });
        return result[0];
    }

    /** The config with the credentials it needs, asked for where missing; null when cancelled. */
    public ConnectionConfig authenticate(ConnectionConfig config, Shell shell, boolean errorDialog) {
        return config == null ? null : promptConnection(config, shell);
    }

    /**
     * Shows the connect dialog (unless a config is given and the dialog is not required) and
     * opens the chosen connection. An already open connection is returned as it is.
     */
    public ConnectionHandle openConnectDialog(Shell shell, Function<UUID, ConnectionHandle> openConnections,
            boolean isActive, ConnectionConfig config, boolean mustDlg) {
        ConnectionConfig chosen = config;
        // With mustDlg false and a config given, the dialog is skipped and that config is used as
        // is.
        if (mustDlg || chosen == null) {
            final ConnectDialog dialog = createDialog(shell);
            // Preselects the given config's row, if one was given.
            dialog.setConfig(config);
            if (dialog.open() != Window.OK) {
                return null;
            }
            chosen = dialog.getSelectedConfig();
        }
        if (chosen == null) {
            return null;
        }
        // An id that is already open returns the existing handle, with no password prompt and no
        // new connection.
        final ConnectionHandle open = openConnections.apply(chosen.getId());
        if (open != null) {
            return open;
        }
        final ConnectionConfig target = promptConnection(chosen, shell);
        if (target == null) {
            return null;
        }
        final ConnectionHandle[] handle = new ConnectionHandle[1];
        // The connect runs on the UI thread under a busy cursor. An error is shown there and
        // leaves the handle null.
        BusyIndicator.showWhile(shell.getDisplay(), () -> {
            try {
                handle[0] = connect(target, null, null);
            } catch (Exception e) {
                Dialogs.showError(shell, "Error Connecting", e);
            }
        });
        // Null when the dialog is cancelled, nothing is chosen, the password prompt is cancelled,
        // or the connect fails.
        return handle[0];
    }

    public void disconnect(ConnectionHandle handle) {
        try {
            // A runtime failure while closing is logged and does not reach the caller.
            handle.close();
        } catch (RuntimeException e) {
            Logger.warn(e, "Error closing " + handle.getDisplayName());
        }
    }

    public void reconnect(ConnectionHandle handle, ConnectWatcher watcher,
            BiConsumer<ConnectionHandle, ConnectionHandle> callback) {
        reconnect(handle, watcher, callback, null);
    }

    /**
     * In the background, opens a new connection with the connection's saved config when it was
     * edited since the handle was opened, else a new handle over the handle's client; then hands
     * the old and the new handle to the callback on the UI thread and runs after.
     */
    public void reconnect(ConnectionHandle handle, ConnectWatcher watcher,
            BiConsumer<ConnectionHandle, ConnectionHandle> callback, Runnable after) {
        // Taken on the calling thread, because Display.getCurrent() is null on the pool threads.
        final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        executor.submit(() -> {
            ConnectionHandle fresh = null;
            try {
                final ConnectionConfig saved = getConfig(handle.getId());
                // A saved config whose lastModified differs from the handle's means the connection
                // was edited, so it gets a full new connect. Otherwise the same client is pinged
                // and reused, which keeps the topology key.
                fresh = saved != null && saved.getLastModified() != handle.getConfig().getLastModified()
                        ? connect(saved, watcher, null) : handle.reopen();
            } catch (Exception e) {
                // On failure, fresh stays null and the callback later receives the old handle
                // together with null.
                showError("Error Connecting", e);
            }
            final ConnectionHandle result = fresh;
            // A successful result that arrives after cancellation is closed and the callback is
            // skipped. A failed attempt still reaches the callback.
            if (result != null && watcher != null && watcher.isCancelable()) {
                disconnect(result);
                return;
            }
            // The callback and then after run on the UI thread, in that order.
            display.asyncExec(() -> {
                callback.accept(handle, result);
                if (after != null) {
                    after.run();
                }
            });
        });
    }

    private static void showError(String title, Exception e) {
        final Display display = Display.getDefault();
        // The active shell is read when the queued runnable runs, not when the error happens.
        display.asyncExec(() -> Dialogs.showError(display.getActiveShell(), title, e));
    }

    // Members the My Resources tree (app.explorer.tree) calls.
    private final List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs after each change of the saved connections. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public Collection<ConnectionConfig> getConnections() {
        return getConnectionConfigs();
    }

    public t3.utils.connman.lookup.ConnectionLookup getLookup() {
        return new t3.utils.connman.lookup.ConnectionLookup(this::getDefaultConfig);
    }

    /** The connection new ones start from: none, so the connect dialog (with New...) is shown. */
    public ConnectionConfig getDefaultConfig() {
        return null;
    }

    /** Deletes the connections after asking; true when they were deleted. */
    public boolean removeFromRepo(List<? extends ConnectionInfo> list, Shell shell) {
        // An empty list returns false without asking. A single connection is named and several are
        // counted, for example "Delete 3 connections?".
        if (list.isEmpty() || !Dialogs.confirm(shell, "Delete", "Delete " + (list.size() == 1
                ? "the connection \"" + list.get(0).getName() + "\"" : list.size() + " connections") + "?")) {
            return false;
        }
        // Each remove writes the file and runs the listeners, so deleting three connections means
        // three writes.
        list.forEach(c -> remove(c.getId()));
        return true;
    }

    /** Opens the edit dialog of the saved connection (nothing for an unknown id). */
    public void edit(UUID id, ConnectionConfig defaults) {
        final ConnectionConfig config = getConfig(id);
        if (config != null) {
            // The dialog edits a copy, so Cancel leaves the stored config as it was.
            final ConnectionConfig copy = config.copy();
            if (new ConnectDialog.EditDialog(Display.getDefault().getActiveShell(), copy).open() == Window.OK) {
                save(copy);
                // Runs after the save, as in the connect dialog, so an open connection with this
                // id is handled with the stored settings.
                ConnectDialog.reconnectIfOpen(copy);
            }
        }
    }

    /** Asks for a new name of the connection (this program keeps no connection folders). */
    public void rename(ConnectionInfo connection, Object folder) {
        // The validator keeps OK disabled while the name is blank.
        final InputDialog dlg = new InputDialog(Display.getDefault().getActiveShell(), "Rename", "New name of the connection",
                connection.getName(), s -> s == null || s.isBlank() ? "Please enter a name" : null);
        final ConnectionConfig config = getConfig(connection.getId());
        // The stored config is renamed, not the passed object. For an id that is not saved, the
        // dialog is never opened.
        if (config != null && dlg.open() == Window.OK) {
            // Trimmed, so "  prod " is stored as "prod".
            config.setName(dlg.getValue().trim());
            save(config);
        }
    }
}
