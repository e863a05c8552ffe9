/*
 * Coordinates the desktop client's connection tree and the database operations started from it.
 * The list of top-level tree nodes is shared with the window, so adding or removing a
 * ConnectionNode here changes what the tree shows after the next refresh. Connect paths go through
 * the ConnectionManager singleton and end in showConnection, which adds a node only for a handle
 * not yet present and then selects it. Destructive or long-running actions first confirm in a
 * dialog, then call TaskRunner.run with a task, a null cancel handler and a finish callback; the
 * task and callback often share a result list or holder. Reconnects record the expanded tree paths
 * first, and replaceConnectionNode later restores them on the new node.
 */
package eldanex.mongodb.app;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.DBRef;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;
import com.mongodb.client.model.ValidationAction;
import com.mongodb.client.model.ValidationLevel;
import com.mongodb.client.model.ValidationOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import eldanex.gui.AppWindow;

import t3.eldanex.gui.aggregation.editor.handler.AggregationHandler;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingRunner;
import t3.eldanex.gui.index.editor.IndexEditor;
import t3.eldanex.gui.ssh.credentials.store.CredentialManager;
import t3.eldanex.gui.validation.ValidationRule;
import t3.sqlnosql.jdbc.SqlConnection;
import t3.sqlnosql.info.ConnectionInfo;
import app.utils.AppContext;
import app.utils.AsyncExecutor;
import app.utils.BucketNameValidator;
import app.utils.CollationParseException;
import app.utils.CollationUtil;
import app.utils.DbRefInfo;
import app.utils.Feature;
import app.utils.IdFormatter;
import app.utils.connman.ConnectDialog;
import app.utils.connman.ConnectSource;
import app.utils.connman.ConnectWatcher;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.DbType;
import app.utils.connman.ErrorCallback;
import app.utils.connman.SqlNosqlManager;
import t3.utils.connman.spec.ConnectionSpec;
import t3.utils.connman.version.ServerVersion;
import t3.utils.swt.ControlUtil;
import t3.utils.docsview.DocsViewEvent;
import t3.utils.docsview.SortColumn;
import app.utils.document.FieldType;
import t3.utils.gui.DatabaseNameDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.install4j.Install4jHelper;
import t3.utils.lifecycle.ShutdownHelper;
import t3.utils.mongo.task.TaskRunner;
import t3.utils.online.updates.UpdateManager;
import t3.utils.online.updates.UpdateObserver;
import t3.utils.ad.store.UserSettings;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;
import t3.utils.tree.FolderNode;
import t3.utils.tree.IndexInfo;
import t3.utils.tree.IndexNode;
import t3.utils.tree.ToolRequest;
import t3.utils.tree.ViewNode;

/**
 * Implements the GUI-facing context interface, so the window and its tools reach connections,
 * preferences, exporters and parsers through this one object instead of through the singletons.
 */
public class AppController implements eldanex.gui.AppContext
{
    /**
     * Top-level tree model, handed to the window in the constructor. It is kept in tree order, and
     * indexOfConnection and replaceConnectionNode rely on positions in it. connectionCount reports
     * its full size, which counts every node in the list whether or not it is a ConnectionNode.
     */
    private final List treeNodes = new ArrayList<>();
    final    AppWindow               appWindow;
    /**
     * Stays null when telemetry is disabled, because the constructor only creates it when
     * Telemetry.isDisabled() returns false.
     */
    private  t3.utils.online.OnlineService   onlineService              = null;

    /**
     * Process-wide connection registry, used to load configs, connect, reconnect and disconnect.
     * Because it is a field initializer, it is already set when the constructor body calls
     * initCredentialManager.
     */
    private final ConnectionManager                    connectionRepo = ConnectionManager.getInstance();
    private final SqlNosqlManager                        sqlNosqlManager                 = SqlNosqlManager.getInstance();
    private final t3.utils.mongo.query.parser.DocumentParser           documentParser                  = new t3.utils.mongo.query.parser.DocumentParser();
    /**
     * Built in the constructor from sessionManager, so it can only be created after the session
     * manager exists.
     */
    private final SortColumn docsViewController;
    private final t3.utils.query.files.QueryExecutor                   queryExecutor                   = new t3.utils.query.files.QueryExecutor();
    private final t3.utils.roles.RoleManager                         sshSettings                     = new t3.utils.roles.RoleManager();
    private final t3.utils.prefs.AppPreferences                                   preferences;
    private final t3.utils.mongo.session.SessionManager                          sessionManager;
    private final t3.utils.sqlexport.SqlExporter                           sqlExporter;
    private final DataMaskingRunner                     maskingTab;
    private final t3.eldanex.gui.export.ExportHandler                      exportHandler;
    private final AggregationHandler aggregationHandler;
    private final t3.utils.serialization.Serializer                         serializer                      = new t3.utils.serialization.DefaultSerializer();
    private final t3.utils.clipboard.ClipboardService                         clipboardService                = new t3.utils.clipboard.ClipboardServiceImpl();
    /**
     * Runs disconnect calls off the calling thread so that closing a connection does not wait on
     * the network. dispose shuts this pool down, so it must not be used for work submitted after
     * shutdown.
     */
    private final ExecutorService                   connectExecutor                 = Executors.newCachedThreadPool();

    // Ids marked as expanded in the tree view
    private final Set expandedNodeIds = new HashSet<>();

    /**
     * The order of steps matters. The window must get its controller and the shared node list
     * before anything asks it for state. The preferences are read from the window before the
     * session manager, exporters and handlers that take them are built. The shell is passed as the
     * AppWindow::getShell supplier, so each service looks it up when it needs it and not at
     * construction time.
     */
    public AppController(final AppWindow appWindow)
    {
        this.appWindow = appWindow;
        appWindow.setController(this);
        appWindow.setTreeNodes(treeNodes);
        VersionLogger.logVersion();
        preferences = appWindow.getPreferences();

        // Runs before the session manager is created. Any failure is reported through a dialog and
        // does not stop the constructor.
        initCredentialManager();

        sessionManager = new t3.utils.mongo.session.SessionManager(preferences, ConnectionManager.getInstance(), AppWindow::getShell);
        sqlExporter = new t3.utils.sqlexport.SqlExporter(preferences, sessionManager, AppWindow::getShell);
        maskingTab = new DataMaskingRunner(AppWindow::getShell);
        exportHandler = new t3.eldanex.gui.export.ExportHandler(preferences, ConnectionManager.getInstance(), AppWindow::getShell);
        aggregationHandler = new AggregationHandler(preferences, AppWindow::getShell);
        docsViewController = new SortColumn(sessionManager);

        // With telemetry disabled, onlineService is left null, so any later use of it must check
        // for null.
        if (!t3.utils.telemetry.Telemetry.isDisabled())
        {
            onlineService = new t3.utils.online.OnlineService(appWindow.getWindowContext());
        }

        // The update observer is registered and the installer splash is hidden last, once every
        // service field has been assigned.
        final UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.addObserver(new UpdateObserver(appWindow));
        Install4jHelper.hideSplashScreen();
    }

    /**
     * Builds CreateCollectionOptions from the create-collection form. The capped flag is always
     * written, but size and document limits are applied only for capped collections and only when
     * positive. For example, capped=true, size=0 and maxDocs=1000 sets only maxDocuments(1000),
     * and capped=false ignores both limits. Time-series settings and the expiry (in seconds, so
     * 86400 means one day) are applied only when isTimeSeries is true.
     */
    private static void applyCollectionOptions(CreateCollectionOptions options,
            final String storageOptions, final boolean capped, final long size, final long maxDocs,
            boolean isTimeSeries, final long expireAfter, final TimeSeriesOptions timeOptions)
            throws t3.utils.errors.StorageOptionsException
    {
        options.capped(capped);
        if (capped)
        {
            if (size > 0)
            {
                options.sizeInBytes(size);
            }
            if (maxDocs > 0)
            {
                options.maxDocuments(maxDocs);
            }
        }

        // Null or empty storage text means no storage engine options. Parse errors come out as
        // StorageOptionsException, which createCollection turns into a generic error dialog.
        if (!Strings.isNullOrEmpty(storageOptions))
        {
            // A new parser is created locally because this static method cannot reach the instance
            // field of the same name. It parses with the flag false, while parseDocument passes
            // true.
            final t3.utils.mongo.query.parser.DocumentParser documentParser       = new t3.utils.mongo.query.parser.DocumentParser();
            final Document              storageEngineOptions = t3.utils.mongo.DocumentConverter.toDocument(documentParser.parse(
                    storageOptions, false));
            // Text that parses to an empty document, such as {}, leaves the storage engine options
            // unset.
            if (!storageEngineOptions.isEmpty())
            {
                options.storageEngineOptions(storageEngineOptions);
            }
        }
        if (isTimeSeries) {
            options.timeSeriesOptions(timeOptions);
            options.expireAfter(expireAfter, TimeUnit.SECONDS);
        }
    }

    /**
     * Copies a ValidationRule into the options. A null rule or an empty validator leaves the
     * options without validation. The level and action strings are converted with the driver's
     * fromString methods, so they must match names that the driver accepts.
     */
    private static void applyValidation(CreateCollectionOptions options, final ValidationRule validation)
    {
        if (validation == null)
        {
            return;
        }
        // Sends the validator through JSON so that the options hold an org.bson.Document built
        // from the rule's validator.
        final Document validationJson = Document.parse(validation.validator.toJson());
        if (validation.validator.isEmpty())
        {
            return;
        }
        final ValidationOptions validationOptions = new ValidationOptions();
        validationOptions.validator(validationJson);
        validationOptions.validationLevel(ValidationLevel.fromString(validation.validationLevel));
        validationOptions.validationAction(ValidationAction.fromString(validation.validationAction));
        options.validationOptions(validationOptions);
    }

    /**
     * Checks a server command reply. The reply counts as failed when the "ok" key is missing or
     * when its double value is anything other than 1.0. For example, {ok: 1.0} gives false, while
     * {ok: 0.0} or a reply without "ok" gives true.
     */
    public static boolean isFailedResult(final Document document)
    {
        return !document.containsKey("ok") || document.getDouble("ok") != 1.0;
    }

    /**
     * Finds a connection's position in the tree node list by reference identity (==), not by
     * equals, and returns -1 when that exact handle is no longer listed. The disconnect and
     * replace paths use the index to remove or swap the node in place.
     */
    private int indexOfConnection(final ConnectionHandle mongoConnection)
    {
        final int size = treeNodes.size();
        for (int i = 0; i < size; i++)
        {
            final Object treeNode = treeNodes.get(i);
            if (treeNode instanceof ConnectionNode && ((ConnectionNode) treeNode).getConnection() == mongoConnection)
            {
                return i;
            }
        }
        return -1;
    }

    public int connectionCount()
    {
        return treeNodes.size();
    }

    public boolean hasConnection(final UUID configId)
    {
        return findConnection(configId) != null;
    }

    /**
     * Runs the lookup on the UI thread through ControlUtil.callSync, because the connection tree
     * is an SWT widget model. This lets worker code call it too. It returns null if the window or
     * its tree is not yet available, or if no open connection has this config id.
     */
    public ConnectionHandle findConnection(final UUID configId)
    {
        return (ConnectionHandle) ControlUtil.callSync(
                (Supplier<ConnectionHandle>) () ->
                {
                    ConnectionHandle mongoConnection = null;
                    if (appWindow != null && appWindow.getConnectionTree() != null)
                    {
                        mongoConnection = appWindow.getConnectionTree().findConnection(configId);
                    }
                    return mongoConnection;
                }
        );
    }

    public List getTreeNodes()
    {
        return treeNodes;
    }

    /**
     * Returns a new list holding only the ConnectionNode entries, built with Stream.toList, so it
     * cannot be modified. Callers that iterate it and then disconnect or reconnect do not change
     * the list they are iterating.
     */
    public List getConnections()
    {
        return treeNodes.stream()
                .filter(node -> node instanceof ConnectionNode)
                .map(node -> (ConnectionNode) node)
                .toList();
    }

    /**
     * Common helper for all connect paths that end with showing the
     * newly-established connection in the GUI.
     */
    private void showConnection(final ConnectionHandle mongoConnection, boolean isActive)
    {
        // Reuses an existing node for the same handle, so calling this twice for one connection
        // only selects the node again.
        addConnectionNode(mongoConnection, isActive);
        appWindow.refreshState();
    }

    @Override
    public ConnectionHandle openNewConnection(boolean isActive)
    {
        // Passes the caller's flag as selectAfterUI and false as isActive. openConnection always
        // shows the connect dialog, because it passes a null profile and mustDlg=true.
        return openConnection(isActive, false);
    }

    @Override
    public ConnectionHandle connect(final UUID configId, boolean isActive)
    {
        // Always uses the dialog-driven connect path (selectAfterUI=true). The call blocks until
        // the future completes, unless the config is already open.
        return connectOrFind(configId, true, isActive);
    }

    @Override
    public ListenableFuture connectAsyncWithWelcome(final UUID configId, boolean isActive)
    {
        // Records the welcome tab's recent-connection list as the connect source. If the config is
        // already open, this returns an already-completed future.
        return connectAsyncFull(configId, true, isActive, ConnectSource.RECENT_CONNECTION_WELCOME_TAB);
    }

    @Override
    public ConnectionHandle connectConfigById(UUID id)
    {
        return connectSync((ConnectionConfig) connectionRepo.getConfig(id), null);
    }

    @Override
    public ConnectionHandle connectProfile(ConnectionConfig profile)
    {
        return connectSync(profile, null);
    }

    /**
     * Blocking form of connectAsyncProfile. A null config returns null at once without opening a
     * dialog. Cancellation, execution failures and interrupts are logged and also give null, so
     * callers cannot tell a failure from a cancel by the return value.
     */
    @Override
    public ConnectionHandle connectSync(final ConnectionConfig config, final ConnectionSpec spec)
    {
        if (config == null)
        {
            return null;
        }
        // Unlike connectOrFind, this path does not call showConnection after the future completes.
        ListenableFuture promise = connectAsyncProfile(config, spec);
        if (promise != null)
        {
            try
            {
                return (ConnectionHandle) promise.get();
            }
            catch (CancellationException | ExecutionException | InterruptedException e)
            {
                Logger.error(e);
            }
        }
        return null;
    }

    @Override
    public ListenableFuture connectAsync(final UUID configId)
    {
        // The config is looked up by id with no check here. Whatever the repository returns,
        // including null, is passed on to connectAsyncProfile.
        final ConnectionConfig profile = (ConnectionConfig) connectionRepo.getConfig(configId);
        return connectAsyncProfile(profile, null);
    }

    @Override
    public ListenableFuture connectAsyncProfile(ConnectionConfig config, ConnectionSpec spec)
    {
        // A new connect dialog is created for each call, and the config is set on it before
        // connectAsync receives it.
        ConnectDialog dialog = connectionRepo.createDialog(AppWindow.getShell());
        dialog.setConfig(config);
        return connectionRepo.connectAsync(config, ConnectSource.CONNECT, dialog, spec);
    }

    /**
     * If the config is already open, the existing handle is brought to the front and logged as a
     * successful connect. Otherwise a named worker thread asks for any remembered settings that
     * are missing, then connects through the watcher. UI work from that thread is passed to
     * Display.syncExec, because SWT widgets may only be touched on the UI thread. Every outcome
     * logs exactly one connected or not-connected event.
     */
    @Override
    public void connectWithWatcher(final ConnectionConfig profile, final ConnectWatcher watcher,
                                   final ConnectionSpec spec, final ConnectSource connectSource)
    {
        ConnectionHandle mongoConnection = findConnection(profile.getId());
        if (mongoConnection != null)
        {
            t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile, connectSource, true);
            showConnection(mongoConnection, true); /* bring to front */
            return;
        }
        new app.utils.NamedThread(() ->
        {
            try
            {
                // A null result ends the attempt: it is logged as not connected and nothing is
                // shown.
                final ConnectionConfig rememberedProfile = connectionRepo.promptConnection(profile, AppWindow.getShell());
                if (rememberedProfile == null)
                {
                    // remembered Settings still missing, cancel.
                    t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile, connectSource,
                            false);
                    return;
                }
                // If connect returns null, nothing is logged or shown.
                final ConnectionHandle newConnection = connectionRepo.getConnector().connect(rememberedProfile, watcher, spec);
                if (newConnection != null)
                {
                    // When the watcher reports itself cancelable after the connect returns, the
                    // new handle is closed and the attempt is logged as not connected. The finally
                    // block logs that event even when the close throws.
                    if (watcher.isCancelable())
                    {
                        try
                        {
                            newConnection.close();
                        }
                        catch (final Exception e)
                        {
                            Display.getDefault().syncExec(() -> Dialogs.showError(AppWindow.getShell(), "Error Closing Cancelled Connection", e));
                        }
                        finally
                        {
                            t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile,
                                    connectSource, false);
                        }
                    }
                    else
                    {
                        t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile, connectSource,
                                true);
                        // syncExec makes the worker wait until the node is in the tree and
                        // selected.
                        Display.getDefault().syncExec(() -> showConnection(newConnection, true));
                    }
                }
            }
            catch (final ErrorCallback error)
            {
                t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile, connectSource, false);
                if (watcher.isCancelable())
                {
                    Logger.debug(error);
                }
                else
                {
                    Display.getDefault().syncExec(() -> Dialogs.showError(AppWindow.getShell(), "Error Connecting to Replica Member", error.getMessage()));
                }
            }
            catch (final Exception e)
            {
                t3.utils.tracking.UsageTracker.INSTANCE.logConnected(profile, connectSource, false);
                if (watcher.isCancelable())
                {
                    Logger.debug(e);
                }
                else
                {
                    Display.getDefault().syncExec(() -> Dialogs.showError(AppWindow.getShell(), "Error Connecting", e));
                }
            }
        }, "AppController::connect").start();
    }

    /**
     * The disconnect is logged before the tabs are asked to close. If closeConnectionTabs returns
     * false, the node stays in the list and false is returned. Otherwise the node is removed at
     * once and the tree refreshed, while the actual disconnect runs on connectExecutor.
     */
    @Override
    public boolean disconnectConnection(final ConnectionHandle mongoConnection)
    {
        final int index = indexOfConnection(mongoConnection);
        if (index < 0)
        {
            return false;
        }
        t3.utils.tracking.UsageTracker.INSTANCE.logDisconnected(mongoConnection.getConfig());
        if (appWindow.closeConnectionTabs(mongoConnection))
        {
            treeNodes.remove(index);
            Logger.debug("Closing " + mongoConnection.getConfig().getName());
            connectExecutor.submit(() ->
            {
                connectionRepo.disconnect(mongoConnection);
            });
            appWindow.refreshTree(true);

            return true;
        }
        return false;
    }

    @Override
    public void disconnectWithDefaults(ConnectionHandle c, Object selected)
    {
        // Despite its name, this goes through disconnectFull with a fresh watcher from the window,
        // and that path ends in connectionRepo.reconnect.
        disconnectWithWatcher(c, selected, appWindow.createConnectWatcher());
    }

    @Override
    public void syncSettings()
    {
        // Copies the current preference store into the static settings of MongoSettingsStore and
        // DocumentParser, so later parsing and driver settings pick up the changes.
        t3.utils.mongo.MongoSettingsStore.applyPreferences(t3.utils.prefs.AppPreferences.getInstance().getStore());
        t3.utils.mongo.query.parser.DocumentParser.applyPreferences(t3.utils.prefs.AppPreferences.getInstance().getStore());
    }

    /**
     * @param collectionNodes list of {@linkplain CollectionNode}
     */
    @Override
    public void clearCollections(final List collectionNodes)
    {
        // Every node is cleared over the first node's connection, so all selected collections must
        // belong to one connection.
        if (collectionNodes == null || collectionNodes.isEmpty())
        {
            return;
        }
        ConnectionHandle mongoConnection = ((CollectionNode) collectionNodes.get(0)).getConnection();
        if (mongoConnection == null) {
            Dialogs.showMessage(AppWindow.getShell(), "Clear Collection", "No connection found");
            return;
        }
        int clear;
        if (collectionNodes.size() == 1)
        {
            // Button index 0 is the Clear button. Any other return value, including Cancel or
            // closing the dialog, stops the method.
            clear = Dialogs.open(AppWindow.getShell(), "Clear Collection", "Clear collection\n" + ((CollectionNode) collectionNodes.get(0)).getDatabaseName() + "." + ((CollectionNode) collectionNodes.get(0)).getName() + "\non\n" + mongoConnection.getDisplayName() + " ?\n\nThis operation will remove all documents in the collection, though existing index definitions will be preserved. It cannot be undone.", MessageDialog.QUESTION, new String[]
            {
                "&Clear Collection", "&Cancel"
            }, 0);
        }
        else
        {
            clear = Dialogs.open(AppWindow.getShell(), "Clear Collections", "Clear " + collectionNodes.size() + " collections\non\n" + mongoConnection.getDisplayName() + " ?\n\nThis operation will remove all documents in the collection, though existing index definitions will be preserved. It cannot be undone.", MessageDialog.QUESTION, new String[]
            {
                "&Clear Collections", "&Cancel"
            }, 0);
        }
        if (clear != 0)
        {
            return;
        }

        // Passed to both ClearCollectionsTask, which runs first, and ClearCollectionsCallback,
        // which runs on finish, so the callback sees whatever the task stored.
        final List result = new ArrayList<>();
        t3.utils.mongo.task.TaskRunner.run(
            // ============= onRun =============
            new ClearCollectionsTask (
                this,
                collectionNodes,
                result),

            // ============= onCancel =============
            null,

            // ============= onFinish =============
            new ClearCollectionsCallback (
                this,
                result)
            );
    }

    /**
     * @param mongoViewNodes list of {@linkplain ViewNode}, if collection or view
     */
    @Override
    public void dropCollections(final List mongoViewNodes)
    {
        if (mongoViewNodes == null || mongoViewNodes.isEmpty())
        {
            return;
        }
        String name = "collection";
        if (!(mongoViewNodes.get(0) instanceof CollectionNode)){
            name = "view";
        }
        ConnectionHandle mongoConnection = ((ViewNode) mongoViewNodes.get(0)).getConnection();
        if (mongoConnection == null)
        {
            Dialogs.showMessage(AppWindow.getShell(), "Drop Collection", "No connection found");
            return;
        }
        int drop;
        String dialogText = "";
        if (mongoViewNodes.get(0) instanceof CollectionNode){
            // Only collections warn that documents, index definitions and Collection History are
            // lost; views get the shorter warning.
            dialogText = "This operation will remove the " + (mongoViewNodes.size() == 1 ? name : IdFormatter.pluralize(name))+ " including all documents, index definitions, Collection History. It cannot be undone." ;
        }
        else{
            dialogText = "This operation will remove the " + (mongoViewNodes.size() == 1 ? name : IdFormatter.pluralize(name))+ ". It cannot be undone." ;
        }

        if (mongoViewNodes.size() == 1)
        {
            drop = Dialogs.open(AppWindow.getShell(), "Drop " + StringUtils.capitalize(name), "Drop " + name + "\n" + ((ViewNode) mongoViewNodes.get(0)).getDatabaseName() + "." + ((ViewNode) mongoViewNodes.get(0)).getName() + "\non\n" + mongoConnection.getDisplayName() + " ?\n\n" + dialogText, MessageDialog.QUESTION, new String[]
            {
                "&Drop " + StringUtils.capitalize(name), "&Cancel"
            }, 0);
        }
        else
        {
            // The multi-item message uses the count and the pluralized noun from
            // IdFormatter.pluralize, for the title button as well.
            drop = Dialogs.open(AppWindow.getShell(), "Drop " + StringUtils.capitalize(name), "Drop " + mongoViewNodes.size() + " " + IdFormatter.pluralize(name) + "\non\n" + mongoConnection.getDisplayName() + " ?\n\n" + dialogText, MessageDialog.QUESTION, new String[]
            {
                "&Drop " + IdFormatter.pluralize(name), "&Cancel"
            }, 0);
        }
        if (drop != 0)
        {
            return;
        }
        // The drop itself is separate, so callers that have already confirmed can go straight to
        // dropCollectionsConfirmed.
        dropCollectionsConfirmed(mongoViewNodes);
    }

    /**
     * @param mongoViewNode: list of {@linkplain ViewNode}, collection or view
     */
    @Override
    public void dropCollectionsConfirmed(final List mongoViewNode) {

        // ============= onRun =============

            final List result = new ArrayList<>();

            t3.utils.mongo.task.TaskRunner.run(new CollectionResetTask(this, mongoViewNode, result),

            // ============= onCancel =============

                null,

            // ============= onFinish =============

                        new DropCollectionsCallback(this, result, mongoViewNode));
    }

    /**
     * Before prompting, this checks that the node, its database and its connection are present,
     * and reports an error for each missing piece. The input dialog starts with the current name
     * and has no validator. Whatever text the user confirms is passed unchanged to
     * RenameCollectionTask, and RenameCollectionCallback gets the same name, connection and
     * database.
     */
    @Override
    public void renameCollection(final CollectionNode nodeToRename)
    {
        if (nodeToRename == null)
        {
            return;
        }
        final DatabaseNode database = nodeToRename.getDatabase();
        if (database == null)
        {
            appWindow.showError(new Exception("Couldn't determine database of this collection"));
            return;
        }
        final ConnectionHandle mongoConnection = nodeToRename.getConnection();
        if (mongoConnection == null)
        {
            appWindow.showError(new Exception("Currently not connected"));
            return;
        }
        final String title = "Rename Collection";
        final String dialogText = "Rename collection\n" + nodeToRename.getDatabaseName() + "." + nodeToRename.getName() + "\non\n" + mongoConnection.getDisplayName() + " ?\n\nWarning:\nYou cannot use renaming with sharded and time-series collections.\n\nWarning:\nThis operation obtains a global write lock and\nwill block other operations until it has completed.\n";
        final InputDialog nameInputDialog = new InputDialog(AppWindow.getShell(), title, dialogText, nodeToRename.getName(), null);
        // Any result other than OK ends the rename without contacting the server.
        if (nameInputDialog.open() != Window.OK)
        {
            return;
        }

        // ==========================================
        // ============= TaskCallback ===============
        // ==========================================
        final String newCollectionName = nameInputDialog.getValue();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new RenameCollectionTask(this, mongoConnection, database, nodeToRename, newCollectionName),

        // ============= onCancel =============

                null,

        // ============= onFinish =============

                new RenameCollectionCallback(this, nodeToRename, newCollectionName,
                mongoConnection, database));
    } // renameCollection

    @Override
    public void showTool(ToolRequest request)
    {
        // ToolLauncher opens the requested tool against the window.
        ToolLauncher.launch(appWindow, request);
    }

    /**
     * Builds the create options on the calling thread and then moves the server work off it.
     * supplyAsync without an executor runs on the common ForkJoinPool. Collection creation and
     * index listing happen there, and the result is passed back to the UI through
     * onCollectionCreated. If creation throws, the index listing step is skipped and the
     * completion handler gets the error.
     */
    @Override
    public void createCollection(
        final DatabaseNode database,
        final String collectionName,
        final boolean isCapped,
        final long size,
        final long maxDocuments,
        final String storageOptions,
        final ValidationRule validationRule,
        final Optional collationOptions,
        final boolean isTimeSeries,
        final long expireAfter,
        final TimeSeriesOptions timeOptions,
        final ClusteredIndexOptions clusteredIndexOptions,
        final String selectedNode)
    {
        if (database == null)
        {
            return;
        }
        final ConnectionNode connn = database.getConnectionNode();
        if (connn == null)
        {
            appWindow.showError(new Exception("No connection found"));
            return;
        }
        final ConnectionHandle mongoConnection = connn.getConnection();
        if (mongoConnection == null)
        {
            appWindow.showError(new Exception("Currently not connected"));
            return;
        }

        final CreateCollectionOptions options = new CreateCollectionOptions();
        try
        {
            // The parser's exception is replaced by a fixed message, and the method returns before
            // anything is sent to the server.
            applyCollectionOptions(options, storageOptions, isCapped, size, maxDocuments, isTimeSeries, expireAfter, timeOptions);
        }
        catch (final t3.utils.errors.StorageOptionsException e)
        {
            appWindow.showError(new Exception("Invalid storage engine configuration."));
            return;
        }
        // Validation is applied only for servers at version 3.2 or later. On older servers a
        // supplied rule is silently left out.
        if (mongoConnection.isAtLeast(ServerVersion.of(3, 2)))
        {
            applyValidation(options, validationRule);
        }
        // If the collation document fails to parse, the error is only logged and
        // options.collation(null) is still called, so the collection is created without a
        // collation.
        collationOptions.ifPresent(
            (Consumer<Document>) (final Document document) ->
            {
                Collation collation = null;
                try
                {
                    collation = CollationUtil.toCollation(document);
                }
                catch (final CollationParseException e)
                {
                    Logger.error("[Add Collection] Unexpected error when parsing collation options from CollationOptionsComposite.");
                }
                options.collation(collation);
            }
        );

        if (clusteredIndexOptions != null) {
            options.clusteredIndexOptions(clusteredIndexOptions);
        }

        // The three stages run in order: create, then list indexes of the new collection, then
        // report. whenComplete is reached on success and on failure, so the database is refreshed
        // in both cases.
        CompletableFuture.supplyAsync(() -> createCollectionIn(database, collectionName, mongoConnection, options))
                .thenApply(createdCollection -> listIndexInfo(createdCollection))
                .whenComplete((result, error) -> onCollectionCreated(result, error, database, collectionName, isTimeSeries, mongoConnection, selectedNode));
    }

    @Override
    public void addGridFsBucket(DatabaseNode database)
    {
        // promptGridFsBucket returns a target that is not complete when the node or connection is
        // missing or the user cancels. In that case nothing else happens.
        ConnectionTarget tgt = promptGridFsBucket(database);
        if (!tgt.isComplete())
        {
            return;
        }

        // ====================================================
        // ============= addGridFsBucket Handling =============
        // ===================================================
        final ConnectionHandle mongoConnection = tgt.getConnection();
        // The prompt stores the bucket name in the target's database-name field, so
        // getDatabaseName returns the chosen bucket name here.
        final String bucketName = tgt.getDatabaseName();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new GridFsBucketCheckTask(this, mongoConnection, database, bucketName),

        // ============= onCancel =============

                null,

        // ============= onFinish =============

                new AddGridFsBucketTask(this, database, bucketName, mongoConnection));
    }

    /**
     * Asks for a bucket name until one passes validateBucketName or the user cancels. After each
     * rejected name the dialog opens again, empty. The connection is checked once before the loop
     * and returned together with the accepted name.
     */
    private ConnectionTarget promptGridFsBucket(DatabaseNode database) {
        if (database == null)
        {
            return new ConnectionTarget();
        }

        // get connection to handle of current node
        ConnectionNode connectionNode = database.getConnectionNode();
        if (connectionNode == null)
        {
            Dialogs.showError(AppWindow.getShell(), "Add GridFS Bucket", "No connection found");
            return new ConnectionTarget();
        }
        final ConnectionHandle mongoConnection = connectionNode.getConnection();
        if (mongoConnection == null)
        {
            Dialogs.showError(AppWindow.getShell(), "Add GridFS Bucket", "Currently not connected");
            return new ConnectionTarget();
        }

        while(true) {
            // bucket name show input dialog

            // ============= onInput =============
            final InputDialog nameInputDialog = new InputDialog(AppWindow.getShell(), "Add GridFS Bucket", "Bucket Name", "", null);
            if (nameInputDialog.open() != Window.OK) { break; }

            // validate bucket name
            final String bucketName = nameInputDialog.getValue();
            if(validateBucketName(database, bucketName)) {
                return new ConnectionTarget(mongoConnection, bucketName);
            }
        }
        return new ConnectionTarget();
    }

    // validate bucket name
    private boolean validateBucketName(DatabaseNode database, String bucketName) {
        final Optional illegalBucketNameReason = BucketNameValidator.validate(bucketName);
        if (illegalBucketNameReason.isPresent())
        {
            Dialogs.showError(AppWindow.getShell(), "Add GridFS Bucket", (String) illegalBucketNameReason.get());
            return false;
        }
        else
        {
            // check for duplicate bucket names
            if (database.hasCollection(bucketName + ".chunks")
                    || database.hasCollection(bucketName + ".files"))
            {
                Dialogs.showError(AppWindow.getShell(), "Add GridFS Bucket",
                        "A bucket '" + bucketName + "' already exists!");
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Prompts until the name passes every check or the user cancels. The last input is reused as
     * the dialog's default, so the user can correct a rejected name instead of retyping it. For
     * example, "my.db" is rejected for the '.', a 64-character name for length, and an existing
     * name as a duplicate. Each rejection shows a warning and loops again.
     */
    @Override
    public void createDatabase(final ConnectionNode connectionNode)
    {
        if (connectionNode == null)
        {
            return;
        }
        final ConnectionHandle mongoConnection = connectionNode.getConnection();
        if (mongoConnection == null)
        {
            appWindow.reportError(new Exception("Currently not connected"));
            return;
        }
        String defaultName = "";
        // Fetched once before the loop, so a database created elsewhere while the dialog is open
        // is not caught as a duplicate.
        final List uniqueDatabases = mongoConnection.getDatabaseNames();

        while (true)
        {
            final DatabaseNameDialog nameInputDialog = new DatabaseNameDialog(AppWindow.getShell(), defaultName);
            if (nameInputDialog.open() != Window.OK)
            {
                return;
            }
            defaultName = nameInputDialog.getValue();
            if (Strings.isNullOrEmpty(defaultName) || defaultName.length() > 63)
            {
                MessageDialog.openWarning(AppWindow.getShell(), "Illegal Database Name", defaultName + "\n\n" + "MongoDB database names must not be empty or longer than 63 characters.");
                continue;
            }
            // check for characters not allowed in database names
            if (StringUtils.containsAny(defaultName, "/\\.\" $*<>:|?"))
            {
                MessageDialog.openWarning(AppWindow.getShell(), "Illegal Database Name", defaultName + "\n\n" + "The database name contains illegal characters. MongoDB database names must not contain the following characters:" + "\n\n" + "/\\.\" $*<>:|?");
                continue;
            }
            if (uniqueDatabases.contains(defaultName))
            {
                MessageDialog.openWarning(
                    AppWindow.getShell(),
                    "Duplicate Database Name",
                    "A database with name '" + defaultName + "' already exists."
                );
                continue;
            }
            else
            {
                final String databaseName = defaultName;

                // ==========================================
                // ============= TaskCallback ===============
                // ==========================================

                // ============= onRun =============
                t3.utils.mongo.task.TaskRunner.run(new CreateDatabaseTask(this, mongoConnection, databaseName),

                // ============= onCancel =============

                        null,

                // ============= onFinish =============

                        new CreateDatabaseCallback(this, connectionNode, databaseName));
                // Returns right after handing off to the task, so the loop ends once a valid name
                // has been submitted.
                return;
            }
        }
    }

    /**
     * @param databaseToDrop list of {@linkplain DatabaseNode}
     */
    @Override
    public void dropDatabases(List databaseToDrop)
    {
        if (databaseToDrop == null || databaseToDrop.isEmpty())
        {
            return;
        }
        ConnectionHandle mongoConnection = ((DatabaseNode) databaseToDrop.get(0)).getConnection();
        if (mongoConnection == null)
        {
            Dialogs.showMessage(AppWindow.getShell(), "Drop Databases", "No connection found");
            return;
        }
        int drop;
        if (databaseToDrop.size() == 1)
        {
            drop = Dialogs.open(AppWindow.getShell(), "Drop Database", "Drop database\n" + ((DatabaseNode) databaseToDrop.get(0)).getName() + "\non\n" + mongoConnection.getDisplayName() + " ?\n\nThis operation cannot be undone.", MessageDialog.QUESTION, new String[]
            {
                "&Drop Database", "&Cancel"
            }, 0);
        }
        else
        {
            drop = Dialogs.open(AppWindow.getShell(), "Drop Databases", "Drop " + databaseToDrop.size() + " databases\non\n" + mongoConnection.getDisplayName() + "?\n\n" + "This operation cannot be undone.", MessageDialog.QUESTION, new String[]
            {
                "&Drop Databases", "&Cancel"
            }, 0);
        }
        if (drop != 0)
        {
            return;
        }

        // ===============================================
        // ============= DropDatabases Handling ==========
        // ===============================================
        final List result = new ArrayList<>();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new DropDatabasesTask(this, databaseToDrop, result),

             // ============= onCancel =============

                null,

            // ============= onFinish =============

                new DropDatabasesCallback(this, result, databaseToDrop));
    }

    /**
     * @param indexes list of {@linkplain IndexNode}
     */
    @Override
    public void dropIndexes(final List indexes)
    {
        if (indexes == null || indexes.isEmpty())
        {
            return;
        }
        final String title = "Drop indexes";
        final String otherMessage = "This operation cannot be undone.";
        int drop;
        if (indexes.size() == 1)
        {
            drop = Dialogs.open(AppWindow.getShell(), "Drop Index", "Drop index " + ((IndexNode) indexes.get(0)).getIndexName() + " ?\n\n" + otherMessage, MessageDialog.QUESTION, new String[]
            {
                "&Drop Index", "&Cancel"
            }, 0);
        }
        else
        {
            drop = Dialogs.open(AppWindow.getShell(), title, "Drop " + indexes.size() + " indexes?\n\n" + otherMessage, MessageDialog.QUESTION, new String[]
            {
                "&" + title, "&Cancel"
            }, 0);
        }
        if (drop != 0)
        {
            return;
        }

        // =======================================
        // ============= Task Callback ===========
        // =======================================
        final List result = new ArrayList<>();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new DropIndexesTask(this, indexes, result),
            // ============= onCancel =============

                null,

            // ============= onFinish =============

                new DropIndexesCallback(this, result));
    }

    /**
     * @param indexes list of {@linkplain IndexNode}
     */
    @Override
    public void reindexIndexes(final List indexes, final boolean isAllIndexes)
    {
        final ConnectionHandle mongoConnection = ((IndexNode) indexes.get(0)).getConnection();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new ReindexTask(this, indexes, mongoConnection, isAllIndexes),

                 // ============= onCancel =============

                null,

            // ============= onFinish =============

                new ReindexCallback(this, mongoConnection, indexes));
    }

    /**
     * The keys are converted before the options are read. Any exception from getIndexOptions
     * becomes one IllegalStateException that is sent to the exception consumer, and no index is
     * built. Valid input goes to buildIndex, which fills in a default index name.
     */
    @Override
    public void createIndex(
            final ConnectionHandle mongoConnection,
            final String                 database,
            final String                 collection,
            final IndexEditor           dialog,
            final boolean                isRebuild,
            final String                 selectedNode,
            final Function             notWorkingOnCollection,
            final Consumer               alreadyConnectedExceptions)
    {
        final Document   keys    = t3.utils.mongo.DocumentConverter.toDocument(dialog.getKeys());
        final IndexOptions options;

        try
        {
            options = dialog.getIndexOptions();
        }
        catch (final Exception e)
        {
            alreadyConnectedExceptions.accept(new IllegalStateException("The input provided contains invalid parameters. Please make sure you have entered valid parameters"));

            return;
        }

        buildIndex(mongoConnection, database, collection, keys, options, isRebuild, selectedNode, notWorkingOnCollection,
            // ============= onFinish =============
            alreadyConnectedExceptions);
    }

    @Override
    public void createIndexFromText(
            final ConnectionHandle mongoConnection,
            final String                 database,
            final String                 collection,
            final String                 json,
            final Function             alreadyConnectedReturnCallback)
    {
        // A one-element array gives CreateIndexTask and CreateIndexCallback a shared slot for an
        // editor reference across the task and finish phases.
        final IndexEditor[] emptyDialog = new IndexEditor[1];

        // ============= onRun =============
        TaskRunner.run(new CreateIndexTask(this, emptyDialog, mongoConnection, database, collection, json),

             // ============= onCancel =============

                null,

            // ============= onFinish =============

                new CreateIndexCallback(this, emptyDialog, alreadyConnectedReturnCallback));
    }

    @Override
    public void createIndexDefault(
            final ConnectionHandle mongoConnection,
            final String                 database,
            final String                 collection,
            final Function             notSupportedOperationCallback)
    {

        // A new, empty rule object is shared by the task and the finish callback, so the callback
        // reads whatever the task stored in it.
        final ValidationRule validationRule = new ValidationRule();

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new ValidatedIndexTask(this, mongoConnection, database, collection, validationRule),

                 // ============= onCancel =============

                null,

            // ============= onFinish =============

                new CreateIndexResultCallback(this, validationRule, notSupportedOperationCallback));
    }

    @Override
    public void createValidatedIndex(
            final ConnectionHandle mongoConnection,
            final String                 database,
            final String                 collection,
            final ValidationRule     validationRule,
            final Consumer               callback)
    {
        // Unlike createIndexDefault, the caller supplies the rule. The caller's consumer is passed
        // only to the finish callback.
        TaskRunner.run(new ValidatedIndexTaskWithRule(this, mongoConnection, database, collection, validationRule),
             // ============= onCancel =============
                null,
            // ============= onFinish =============
                new ValidatedIndexCallback(this, callback));
    }

    @Override
    public app.utils.document.Document2 parseDocument(final String json)
            throws t3.utils.errors.StorageOptionsException
    {
        // Uses the shared parser instance with the flag set to true. The static storage-options
        // path parses with false.
        return documentParser.parse(json, true);
    }

    @Override
    public t3.utils.roles.RoleManager getSshSettings()
    {
        return sshSettings;
    }

    @Override
    public t3.utils.serialization.Serializer getSerializer()
    {
        return serializer;
    }

    @Override
    public t3.utils.clipboard.ClipboardService getClipboardService()
    {
        return clipboardService;
    }

    @Override
    public DbRefInfo toDbRefValue(final app.utils.document.Field field)
    {
        // Default result for fields that are not usable references: a null id with empty database
        // and collection names.
        final DbRefInfo dbRefValue = new DbRefInfo(null, "", "");
        if (field.getFieldType() != FieldType.DBREF)
        {
            return dbRefValue;
        }
        // A field can be typed DBREF and still hold some other value, so the instance check is
        // needed before the cast.
        if (!(field.getValue() instanceof DBRef))
        {
            return dbRefValue;
        }
        final DBRef dbRef = (DBRef) field.getValue();
        dbRefValue.id = dbRef.getId();
        dbRefValue.databaseName = dbRef.getDatabaseName();
        dbRefValue.collectionName = dbRef.getCollectionName();
        return dbRefValue;
    }

    /**
     * This method and the query, batch and file methods below forward their arguments unchanged to
     * the shared QueryExecutor, which holds the actual logic.
     */
    @Override
    public boolean runUpdate(final ConnectionHandle mongoConnection, final String database, final String collection, final t3.utils.gridfs.FileBrowserView view, final String find, final int updateType, final int sort, final t3.utils.gridfs.GridFsField changeable, final int timeout)
    {
        return queryExecutor.runUpdate(mongoConnection, database, collection, view, find, updateType, sort, changeable, timeout);
    }

    @Override
    public boolean runQueryCount(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final String queryCountText, final int timeout, int limit, final t3.utils.gridfs.GridFsField field, final int bsonType)
    {
        return queryExecutor.runQueryCount(connection, databaseName, collectionName, view, queryCountText, timeout, limit, field, bsonType);
    }

    @Override
    public boolean runQueryFlagged(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final String q, final boolean typeAhead, final int limit, final int timeOut, final t3.utils.gridfs.GridFsField field, final int bsonType)
    {
        return queryExecutor.runQueryFlagged(connection, databaseName, collectionName, view, q, typeAhead, limit, timeOut, field, bsonType);
    }

    @Override
    public boolean runQueryCountFlagged(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final String q, final boolean typeAhead, final int limit, final int timeOut, final t3.utils.gridfs.GridFsField field, final int bsonType)
    {
        return queryExecutor.runQueryCountFlagged(connection, databaseName, collectionName, view, q, typeAhead, limit, timeOut, field, bsonType);
    }

    /**
     * Three runBatch overloads differ only in the extra arguments they pass on, a command type or
     * one/replace flags, and each maps to the executor overload with the same shape.
     */
    @Override
    public void runBatch(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final List mongoFileInfoNodes, final String commandType)
    {
        queryExecutor.runBatch(connection, databaseName, collectionName, view, mongoFileInfoNodes, commandType);
    }

    @Override
    public void runBatch(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final List mongoFileInfoNodes)
    {
        queryExecutor.runBatch(connection, databaseName, collectionName, view, mongoFileInfoNodes);
    }

    @Override
    public void runBatch(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final List mongoFileInfoNodes, final boolean one, final boolean replace)
    {
        queryExecutor.runBatch(connection, databaseName, collectionName, view, mongoFileInfoNodes, one, replace);
    }

    @Override
    public void runFileOp(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final t3.utils.gridfs.GridFsFileInfo mongoFileInfoNode)
    {
        queryExecutor.runFileOp(connection, databaseName, collectionName, view, mongoFileInfoNode);
    }

    @Override
    public void runFileOp(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final t3.utils.gridfs.GridFsFileInfo mongoFileInfoNode, final String a)
    {
        queryExecutor.runFileOp(connection, databaseName, collectionName, view, mongoFileInfoNode, a);
    }

    @Override
    public void refreshFileBrowser(final t3.utils.gridfs.FileBrowserView view)
    {
        queryExecutor.refreshFileBrowser(view);
    }

    @Override
    public boolean runFileOpCheck(final ConnectionHandle connection, final String databaseName, final String collectionName, final t3.utils.gridfs.FileBrowserView view, final t3.utils.gridfs.GridFsFileInfo mongoFileInfoNode, final String success)
    {
        return queryExecutor.runFileOpCheck(connection, databaseName, collectionName, view, mongoFileInfoNode, success);
    }

    @Override
    public void reloadConfigs()
    {
        connectionRepo.reloadConfigs();
    }

    @Override
    public Collection getConnectionConfigs()
    {
        return connectionRepo.getConnectionConfigs();
    }

    @Override
    public boolean hasActions(final t3.utils.keybind.MainMenuAction action)
    {
        final List registered = actionsFor(action);
        // True when actionsFor finds at least one registered action. It is always false for
        // actions outside ConnectionManager.CONTEXT_ACTIONS.
        return !registered.isEmpty();
    }

    @Override
    public List actionsFor(final t3.utils.keybind.MainMenuAction newConnection)
    {
        // Actions outside the context set return an empty list without asking the repository.
        if (!ConnectionManager.CONTEXT_ACTIONS.contains(newConnection))
        {
            return Collections.emptyList();
        }
        return connectionRepo.getActions(newConnection);
    }

    // ===========================================================================
    // ================================ connection ===============================
    // ===========================================================================
    public ConnectionHandle openConnection(final boolean selectAfterUI, final boolean isActive)
    {
        // Passing a null profile with mustDlg=true means the connect dialog is always shown.
        return openConnectionFor(selectAfterUI, isActive, null, true);
    }

    public ConnectionHandle openConnectionFor(final boolean selectAfterUI, final boolean isActive, final ConnectionConfig profileOrNull, final boolean mustDlg)
    {
        // findConnection is handed to the dialog as a lookup from config id to open handle. A null
        // result, from cancel or failure, means nothing is added to the tree.
        final ConnectionHandle mongo = (ConnectionHandle) connectionRepo.openConnectDialog(AppWindow.getShell(), (Function<UUID, ConnectionHandle>) this::findConnection, isActive, profileOrNull, mustDlg);
        if ( mongo != null) {
            showConnection(mongo, selectAfterUI);
        }
        return mongo;
    }

    public void connectDefault()
    {
        // Both selectAfterUI and isActive are true here.
        openConnection(true, true);
    }

    /**
     * An already-open handle is returned as it is, without being shown or selected. For a new
     * connection this blocks on the future, then shows the node on the UI thread with runSync.
     * connectAsyncFull also schedules showConnection on success; addConnectionNode's lookup keeps
     * that second call from adding a second node. Failures are logged and give null.
     */
    public ConnectionHandle connectOrFind(final UUID configId, boolean selectAfterUI, boolean isActive)
    {
        ConnectionHandle mongo = findConnection(configId);
        if (mongo != null)
        {
            return mongo;
        }

        ListenableFuture promise = connectAsyncFlags(configId, selectAfterUI, isActive);
        if (promise != null)
        {
            try
            {
                final ConnectionHandle connected = (ConnectionHandle) promise.get();
                if (connected != null)
                {
                    ControlUtil.runSync(() -> showConnection(connected, isActive));
                }
                return connected;
            }
            catch (CancellationException | ExecutionException | InterruptedException e)
            {
                Logger.error(e);
            }
        }
        return null;
    }

    public ListenableFuture connectAsyncFlags(final UUID configId, boolean selectAfterUI, boolean isActive)
    {
        // Always records the welcome tab as the connect source, whatever the caller's context.
        return connectAsyncFull(configId, selectAfterUI, isActive, ConnectSource.RECENT_CONNECTION_WELCOME_TAB);
    }

    public ListenableFuture connectAsyncTab(final UUID configId, boolean isActive, ConnectSource connectSource)
    {
        return connectAsyncFull(configId, true, isActive, connectSource);
    }

    public ListenableFuture connectAsyncProfileTab(final ConnectionConfig profile, boolean isActive, ConnectSource connectSource)
    {
        return connectAsyncTab(profile.getId(), isActive, connectSource);
    }

    /**
     * An open handle is returned at once as a completed future, and its node is brought forward
     * asynchronously. With selectAfterUI, the manager's dialog-based connectConfig is used with
     * the given source. Otherwise the stored config is connected directly, and the source is
     * replaced by ConnectSource.CONNECT. On success the node is shown with runAsync. A null
     * promise is returned to the caller unchanged.
     */
    public ListenableFuture connectAsyncFull(final UUID configId, boolean selectAfterUI, boolean isActive, ConnectSource source)
    {
        final ConnectionHandle mongo = findConnection(configId);
        if (mongo != null) {
            ControlUtil.runAsync(() -> showConnection(mongo, isActive));
            return Futures.immediateFuture(mongo);
        }

        ListenableFuture promise = null;
        if (selectAfterUI)
        {
            promise = connectionRepo.connectConfig(configId, AppWindow.getShell(),
                source
            );
        }
        else
        {
            // The config comes from getConnectionRepo(), which returns the same connectionRepo
            // instance.
            final ConnectionConfig config = (ConnectionConfig) getConnectionRepo().getConfig(configId);
            promise = connectionRepo.connectProfile(config,
                ConnectSource.CONNECT,
                null
            );
        }
        if (promise != null)
        {
            AsyncExecutor.onSuccess(promise,
                (Consumer<ConnectionHandle>) (connection) ->
                {
                    if (connection != null)
                    {
                        ControlUtil.runAsync(() -> showConnection(connection, isActive));
                    }
                }
            );
        }
        return promise;
    }

    /**
     * Adds a node, refreshes the tree and optionally restores the saved session only the first
     * time a handle is seen. Repeat calls for the same handle skip all of that and just select the
     * node again.
     */
    private void addConnectionNode(final ConnectionHandle mongo, boolean isActive)
    {
        // see if we already added a ConnectionNode for this connection handle -- if not, create
        ConnectionNode conn = appWindow.getConnectionTree().findConnectionNode(mongo);
        if (conn == null)
        {
            conn = ConnectionNode.of(mongo);
            treeNodes.add(conn);
            appWindow.refreshTree(isActive);
            appWindow.getConnectionTree().refresh();
            // Session restore depends on the user setting and runs only for a newly added node,
            // never on a reselect.
            if (UserSettings.getInstance().shouldRestoreSession())
            {
                appWindow.restoreSession(mongo);
            }
        }
        appWindow.selectConnection(conn, isActive);
    }

    public boolean disconnectById(final UUID configId)
    {
        // Unknown or unopened ids return false without any dialog.
        final ConnectionHandle mongo = findConnection(configId);
        if (mongo != null)
        {
            return disconnectConnection(mongo);
        }
        return false;
    }

    /**
     * Refreshes every open connection whose id equals the given one.
     */
    public void refreshConnectionsFor(final UUID configId)
    {
        // Iterates over a snapshot from getConnections, so reconnects started inside the loop do
        // not disturb the iteration. Every open node whose handle id equals configId is sent
        // through disconnectWithDefaults, which reconnects it.
        for (final ConnectionNode conn : (List<ConnectionNode>) getConnections())
        {
            if (conn.getConnection() != null && configId.equals(conn.getConnection().getId()))
            {
                disconnectWithDefaults(conn.getConnection(), null);
            }
        }
    }

    public void disconnectWithRunnable(final ConnectionHandle mongo, final Object selectedNode, final Runnable callback)
    {
        // Same as disconnectWithWatcher, but with a fresh watcher from the window and a callback
        // that is passed through to reconnect.
        disconnectFull(mongo, selectedNode, appWindow.createConnectWatcher(),
            callback
        );
    }

    public void disconnectWithWatcher(final ConnectionHandle mongo, final Object selectedNode, final ConnectWatcher watcher)
    {
        disconnectFull(mongo, selectedNode, watcher, null);
    }

    /**
     * Does nothing once the shell is disposed. The expanded paths must be collected before the
     * connection's tree item is collapsed, because collapsing removes them from the viewer's
     * expanded state. The reconnect then runs with ConnectionExpandCallback, which gets those
     * paths and the node to refresh, and the optional callback is passed through unchanged.
     */
    public void disconnectFull(final ConnectionHandle mongo, Object selectedNode, ConnectWatcher watcher, Runnable callback)
    {
        if (AppWindow.getShell().isDisposed())
        {
            return;
        }

        ConnectionHandle.resetState();

        // An index selection is swapped for its collection node, so the result clearing and the
        // restore target the collection.
        if (selectedNode instanceof IndexNode)
        {
            selectedNode = ((IndexNode) selectedNode).getCollectionNode();
        }
        // store expanded node paths to restore later
        final Object refreshNode = selectedNode;
        final HashSet expandedNodePaths = collectExpandedPaths(mongo);

        if (refreshNode instanceof CollectionNode)
        {
            // empty any results view(collection\database) while disconnecting
            final CollectionNode selectedCollectionNode = (CollectionNode) refreshNode;
            appWindow.getConnectionTree().clearResults(selectedCollectionNode.getDatabaseName(), selectedCollectionNode.getName());
        }

        // collapse the tree item of this connection
        boolean found = false;
        // Handles are matched with equals here. The top-level item is found by comparing its label
        // with the node name, and only the first match is collapsed.
        for (final ConnectionNode conn : (List<ConnectionNode>) getConnections())
        {
            if (conn.getConnection().equals(mongo))
            {
                found = true;
                final TreeItem[] treeItems = appWindow.getConnectionTree().getTree().getItems();
                for (final TreeItem item : treeItems)
                {
                    if (item.getText().equals(conn.getName()))
                    {
                        item.setExpanded(false);
                        break;
                    }
                }
            }
            if (found)
            {
                break;
            }
        }

        connectionRepo.reconnect(mongo, watcher,
            new ConnectionExpandCallback(this, expandedNodePaths, refreshNode),
            callback
        );
    }


    /**
     * Paths are gathered only for the given handle, or none when it is null, but the same set is
     * handed to the callback of every reconnect. All top-level items are collapsed first, then
     * each ConnectionNode in the list is reconnected with its own new watcher.
     */
    public void disconnectAll(final ConnectionHandle mongo, final Object selectedNode)
    {
        if (AppWindow.getShell().isDisposed())
        {
            return;
        }

        ConnectionHandle.resetState();

        final HashSet expandedNodePaths = (mongo != null) ? collectExpandedPaths(mongo) : new HashSet<>();
        if (selectedNode instanceof CollectionNode)
        {
            final CollectionNode selectedCollectionNode = (CollectionNode) selectedNode;
            appWindow.getConnectionTree().clearResults(selectedCollectionNode.getDatabaseName(), selectedCollectionNode.getName());
        }

        // collapse all tree items
        for (final TreeItem item : appWindow.getConnectionTree().getTree().getItems())
        {
            item.setExpanded(false);
        }

        // now reconnect all of the connections.
        for (final Object obj : treeNodes)
        {
            if (obj instanceof ConnectionNode)
            {
                final ConnectionHandle conn = ((ConnectionNode) obj).getConnection();
                connectionRepo.reconnect(conn, appWindow.createConnectWatcher(),
                    new DisconnectAllCallback(this, expandedNodePaths, selectedNode)
                );
            }
        }
    }

    /**
     * Called by reconnect callbacks to swap a refreshed handle into the tree at the old node's
     * position. Adding at index and then removing index+1 keeps the order. For example, an old
     * node at 2 gets the new node at 2, shifts to 3, and is removed there. The old handle is
     * disconnected only when the two topology keys differ under !=.
     */
    void replaceConnectionNode(
        final ConnectionHandle oldConnection,
        final ConnectionHandle newConnection,
        final HashSet expandedPaths,
        final Object selectedObject)
    {
        if (newConnection == null)
        {
            return;
        }
        final int index = indexOfConnection(oldConnection);
        if (index < 0)
        {
            return; // this connection has been removed/disconnected while new one was connecting async.
        }
        if (oldConnection.getTopologyKey() != newConnection.getTopologyKey())
        {
            connectionRepo.disconnect(oldConnection);
        }

        final ConnectionNode newNode = ConnectionNode.of(newConnection);
        // insert new conn and remove old one
        treeNodes.add(index, newNode);
        treeNodes.remove(index + 1);

        final TreeViewer viewer = appWindow.getConnectionTree().getTreeViewer();
        if (viewer.getTree().isDisposed())
        {
            // somehow the window was closed while the connection went asynchronous..
            return;
        }
        // Redraw is switched off so the refresh and the many expansions paint only once. The
        // finally block switches it back on even if a viewer call throws.
        viewer.getTree().setRedraw(false);
        try
        {
            // set new top level node and clear selections
            viewer.refresh();
            viewer.setExpandedState(newNode, true);
            // set databases expanded
            for (final DatabaseNode dbn : (List<DatabaseNode>) newNode.getDatabaseNodes())
            {
                // Paths are dot-joined segment names. Database names cannot contain '.', as
                // createDatabase checks, so a one-segment path such as "sales" matches exactly one
                // database name. Deeper paths such as "sales.orders" never match here.
                if (expandedPaths.contains(dbn.getName()))
                {
                    viewer.setExpandedState(dbn, true);
                }
                // The selection is matched by database name and not by object, because the old
                // DatabaseNode belongs to the node that was just replaced.
                if ((selectedObject instanceof DatabaseNode ) && ((DatabaseNode) selectedObject).getName().equals(dbn.getName())){
                    viewer.setSelection(new StructuredSelection(dbn));
                }
            }
            // intermediate node(databases) expanded.
            final FolderNode folder = newNode.getFolderNode();
            if (folder != null && expandedPaths.contains(folder.toString()))
            {
                viewer.setExpandedState(folder, true);
            }
        }
        finally
        {
            viewer.getTree().setRedraw(true);
        }
    }

    /**
     * For each expanded viewer path that starts at this handle's ConnectionNode (matched by
     * identity), joins the toString of the later segments with '.'. For example, segments "sales"
     * and "orders" under the connection give "sales.orders". A path holding only the connection
     * node joins to an empty string and is skipped.
     */
    private HashSet collectExpandedPaths(final ConnectionHandle mongo)
    {
        final TreePath[] expandedTreePaths = appWindow.getConnectionTree().getTreeViewer().getExpandedTreePaths();
        final HashSet expandedNodePaths = new HashSet<>();
        for (final TreePath etp : expandedTreePaths)
        {
            if ((etp.getFirstSegment() instanceof ConnectionNode) && ((ConnectionNode) etp.getFirstSegment()).getConnection() == mongo)
            {
                // remember paths below connection (of closed connection)
                final StringBuilder path = new StringBuilder();
                for (int i = 1; i < etp.getSegmentCount(); i++)
                {
                    if (i > 1)
                    {
                        path.append('.');
                    }
                    path.append(etp.getSegment(i).toString());
                }
                final String pathString = path.toString();
                if (!pathString.isEmpty())
                {
                    expandedNodePaths.add(pathString);
                }
            }
        }
        return expandedNodePaths;
    }

    public SqlConnection getSqlNosqlDialog()
    {
        // The manager's return value is cast to SqlConnection.
        return (SqlConnection) getSqlNosqlManager().showConnectDialog(AppWindow.getShell());
    }

    public SqlConnection getSqlNosqlDialogFor(final DbType oracle)
    {
        return (SqlConnection) getSqlNosqlManager().showConnectDialogFor(AppWindow.getShell(), oracle);
    }

    public void showNewSqlNosqlDialog()
    {
        // A null info opens the manager for a new connection. The edit variant passes true as the
        // third argument and an extra false.
        showSqlNosqlDialog((ConnectionInfo) null);
    }

    public void showSqlNosqlDialog(final ConnectionInfo info)
    {
        getSqlNosqlManager().showManager(AppWindow.getShell(), null, false, false, info, DbType.OTHER);
    }

    public void showSqlNosqlDialogEdit(final ConnectionInfo info)
    {
        getSqlNosqlManager().showManager(AppWindow.getShell(), null, true, false, info, DbType.OTHER, false);
    }

    @Override
    public void handleDocsEvent(final DocsViewEvent event)
    {
        // Document view events and refreshes are delegated to the SortColumn controller, which was
        // built on the shared session manager.
        docsViewController.handleEvent(event);
    }

    @Override
    public void refreshDocs()
    {
        this.docsViewController.refreshDocs();
    }

    @Override
    public ConnectionManager getConnectionRepo()
    {
        return connectionRepo;
    }

    @Override
    public SqlNosqlManager getSqlNosqlManager()
    {
        return sqlNosqlManager;
    }

    @Override
    public void setShell(final Shell shell)
    {
        appWindow.setShell(shell);
    }

    @Override
    public SortColumn getDocsViewController()
    {
        return docsViewController;
    }

    @Override
    public t3.utils.mongo.session.SessionManager getSessionManager()
    {
        return sessionManager;
    }

    @Override
    public t3.utils.sqlexport.SqlExporter getSqlExporter()
    {
        return sqlExporter;
    }

    @Override
    public t3.eldanex.gui.export.ExportHandler getExportHandler()
    {
        return exportHandler;
    }

    @Override
    public t3.utils.prefs.AppPreferences getPreferences()
    {
        return preferences;
    }

    @Override
    public app.utils.SettingsStore createSettingsStore()
    {
        // Returns a new store on every call; no instance is cached.
        return new t3.utils.mongo.MongoSettingsStore();
    }

    public DataMaskingRunner getMaskingTab()
    {
        return maskingTab;
    }

    public AggregationHandler getAggregationHandler()
    {
        return aggregationHandler;
    }

    //  Notify those databases had structural changes : collection or view action such as clear/drop/rename
    final void notifyDatabasesChanged(final List viewNodes)
    {
        if (viewNodes == null || viewNodes.isEmpty())
        {
            return;
        }

        final Set databases = new HashSet();
        // Collecting the names into a set removes duplicate database names before any refresh.
        viewNodes.forEach((Consumer<ViewNode>) v -> databases.add(v.getDatabaseName()));
        databases.forEach((Consumer<String>) db -> {
            appWindow.refreshDatabase(((ViewNode) viewNodes.get(0)).getConnection(), db);
        });
    }

    public CollectionNode findCollectionNode(final ConnectionHandle mongoConnection, final String database, final String collection)
    {
        // Connections are matched by config id, not handle identity. Only the first matching
        // connection node is searched, because the loop breaks after it whether or not the
        // collection was found. A missing database or collection gives null.
        for (final ConnectionNode connectionNode : (List<ConnectionNode>) getConnections())
        {
            if (!connectionNode.getConnection().getConfig().getId().equals(mongoConnection.getConfig().getId()))
            {
                continue;
            }

            final DatabaseNode dbn = connectionNode.findDatabase(database);
            if (dbn != null)
            {
                final CollectionNode c = dbn.findCollection(collection);
                if (c != null)
                {
                    return c;
                }
            }
            break;
        }
        return null;
    }

    private void buildIndex(final ConnectionHandle mongoConnection, final String database, final String collection, final Document keyDoc, final IndexOptions indexOptions, final boolean isRebuild, final String selectedNode, final Function alreadyConnectedReturnCallback, final Consumer alreadyConnectedExceptionCallback)
    {
        // When the editor left the name unset, a name is generated from the key document, so the
        // task and callback always work with a non-null indexName.
        if (indexOptions.getName() == null)
        {
            indexOptions.name(CollationUtil.generateIndexName(keyDoc));
        }
        final String indexName = indexOptions.getName();

        // A one-element array lets IndexBuildTask set a flag that IndexBuildCallback reads in the
        // finish phase. It starts out false.
        final boolean[] isCaseSensitiveToCheck = new boolean[]
        {
            false
        };

        // =======================================
        // ============= Task Callback ===========
        // =======================================

        // ============= onRun =============
        t3.utils.mongo.task.TaskRunner.run(new IndexBuildTask(this, mongoConnection, database, collection, isRebuild, selectedNode, isCaseSensitiveToCheck, keyDoc, indexOptions, indexName),
            // ============= onCancel =============

                null,

            // ============= onFinish =============

            new IndexBuildCallback(this, mongoConnection, database, collection, isCaseSensitiveToCheck, selectedNode, indexName, indexOptions, alreadyConnectedReturnCallback, alreadyConnectedExceptionCallback));
    }

    private MongoCollection createCollectionIn(
        final DatabaseNode database,
        final String collectionName,
        final ConnectionHandle mongoConnection,
        final CreateCollectionOptions options)
    {
        // Runs on the CompletableFuture worker thread. Driver exceptions thrown here reach the
        // whenComplete handler as the error.
        final MongoDatabase db = mongoConnection.getDatabase(database.getName());
        db.createCollection(collectionName, options);
        return db.getCollection(collectionName);
    }

    private List listIndexInfo(final MongoCollection document)
    {
        // Index documents without a "name" key are skipped. The hidden and clustered flags are set
        // only by whether the key is present, not by its value, so an index document with
        // hidden:false is still recorded as hidden.
        final List indexes = new ArrayList<>();
        final Iterator iterator = document.listIndexes().iterator();
        while (iterator.hasNext())
        {
            final Document index = (Document) iterator.next();
            if (index.containsKey("name"))
            {
                indexes.add(new IndexInfo(
                    index.getString("name"),
                    index.containsKey("hidden"),
                    index.containsKey("clustered")
                ));
            }
        }
        return indexes;
    }

    private void onCollectionCreated(
        final List indexInfo, final Throwable error,
        final DatabaseNode database, final String collectionName,
        final boolean isTimeSeries,
        final ConnectionHandle mongoConnection, final String selectedNode)
    {
        // Called on whichever thread completed the future, so the UI work is posted to the SWT
        // display thread with asyncExec.
        Display.getDefault().asyncExec(() -> finishCollectionCreate(indexInfo, error, database, collectionName, isTimeSeries, mongoConnection, selectedNode));
    }

    private void finishCollectionCreate(
        final List indexInfo, final Throwable error,
        final DatabaseNode database, final String collectionName,
        final boolean isTimeSeries,
        final ConnectionHandle mongoConnection, final String selectedNode)
    {
        // On success the new collection is added to the tree along with its listed indexes. Either
        // way the database is refreshed afterwards, so the tree matches the server even after a
        // failure.
        if (error == null) {
            appWindow.addCollection(database, collectionName, isTimeSeries, indexInfo, selectedNode);
        } else {
            appWindow.showError(error);
        }
        appWindow.refreshDatabase(mongoConnection, database.getName());
    }

    /** Disconnects all active connections and shuts down. */
    public void dispose()
    {
        // disconnect every open connection
        for (ConnectionNode conn : (List<ConnectionNode>) getConnections())
        {
            ConnectionHandle c = conn.getConnection();
            // Handles that are null or already disconnected are skipped, so no work is queued for
            // them.
            if (null != c && c.isConnected())
            {
                connectExecutor.submit(() ->
                {
                    connectionRepo.disconnect(c);
                });
            }
        }

        // Wait at most 5 seconds for connections to close
        connectExecutor.shutdown();
        try
        {
            if (!connectExecutor.awaitTermination(5L, TimeUnit.SECONDS))
            {
                Logger.debug("Could not finish closing connections in time, moving on.");
            }
        }
        catch (InterruptedException e)
        {
            Logger.warn(e, "An error occurred while trying to close all connections.");
        }

        // all the not yet finished disconnect requests
        List notFinished = connectExecutor.shutdownNow();
        Logger.debug("Remaining disconnect requests: " + notFinished.size());

        ShutdownHelper.shutdown();
    }

    /**
     * Mark an id as expanded in the Tree View
     */
    public void markExpanded(UUID expandedID)
    {
        expandedNodeIds.add(expandedID);
    }

    /**
     * Is an id marked as expanded in the Tree View
     */
    public boolean isExpanded(UUID id)
    {
        return expandedNodeIds.contains(id);
    }

    /**
     * Clear all ids marked as expanded.
     */
    public void clearExpanded()
    {
        expandedNodeIds.clear();
    }

/**
 * Sets up the SSH credential manager.
 */
    public void initCredentialManager()
    {
        try
        {
            if ( AppContext.hasFeature(Feature.SSH_CREDENTIAL_MANAGEMENT))
            {
                if (connectionRepo.getConnectionInfoRepository() != null)
                {
                    CredentialManager.install(connectionRepo.getConnectionInfoRepository());
                }
                else
                {
                    Logger.error("Connection Info Repository is not available!");
                }
            }
            else
            {
                // no SSH credential management
                CredentialManager.clear();
            }
        }
        catch (Exception e)
        {
            Logger.error("Not able to create credential. " + e);
            Dialogs.showError(AppWindow.getShell(), "Failed to start credential manager", e.getMessage());
        }
    }

}
