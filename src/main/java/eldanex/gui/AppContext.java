package eldanex.gui;

import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.TimeSeriesOptions;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import t3.eldanex.gui.actions.model.ActionKind;
import t3.eldanex.gui.model.ObjectKind;
import app.utils.FieldInfo;
import t3.utils.app.ApplicationBase;
import app.utils.connman.ConnectionCallback;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionOptions;
import t3.utils.connman.spec.ConnectionSpec;
import app.utils.document.Document2;
import app.utils.document.Field;
import t3.utils.errors.DocumentNotFoundException;
import t3.utils.gridfs.FileBucket;
import t3.utils.gridfs.FileInfo;
import t3.utils.gridfs.TransferCallback;
import t3.utils.menu.MenuContext;
import t3.utils.model.CollectionInfo;
import t3.utils.model.CollectionRef;
import t3.utils.model.DatabaseInfo;
import t3.utils.model.IndexInfo;
import t3.utils.roles.RoleManager;
import app.utils.SettingsStore;
import t3.utils.stats.Statistics;

/**
 * Application-wide services for the GUI: connecting, refreshing tree items, running actions and
 * queries, and working with files in a bucket.
 */
public interface AppContext extends ApplicationBase {

	ConnectionHandle connectDefault(boolean askForCredentials);

	ConnectionHandle connectById(UUID connId, boolean askForCredentials);

	/**
	 * The async methods return raw ListenableFutures, so results are untyped. The annotation only
	 * silences the raw-type warning.
	 */
	@SuppressWarnings("rawtypes")
	ListenableFuture connectByIdAsync(UUID connId, boolean askForCredentials);

	ConnectionHandle getConnectionById(UUID data);

	ConnectionHandle connectConfig(ConnectionConfig conn);

	ConnectionHandle connectConfigWithSpec(ConnectionConfig conn, ConnectionSpec spec);

	@SuppressWarnings("rawtypes")
	ListenableFuture disconnectAsync(UUID connId);

	@SuppressWarnings("rawtypes")
	ListenableFuture connectConfigAsync(ConnectionConfig conn, ConnectionSpec connSpec);

	/**
	 * Callback-style counterpart of the connect methods. The outcome reaches the caller through
	 * callback, not through a return value.
	 */
	void openConnection(ConnectionConfig conn, ConnectionOptions options, ConnectionSpec spec,
			ConnectionCallback callback);

	boolean isConnected(ConnectionHandle connHandle);

	void setConnectionData(ConnectionHandle handle, Object data);

	void reloadAll();

	/**
	 * The refresh methods take raw Lists, so element types are not checked at compile time.
	 */
	void refreshCollections(List databaseInfos);

	void refreshDatabases(List connectionInfos);

	void refreshViews(List databaseInfos);

	void refreshDatabase(DatabaseInfo databaseItem);

	void refreshCollection(CollectionInfo collItem);

	void createCollection(CollectionRef collRef, String collName, boolean capped, long cappedSize,
			long cappedMax, String collation, ObjectKind viewName, Optional createCollection,
			boolean validate, long defaultCollationOptions,
			TimeSeriesOptions createCollectionTimeSeries,
			ClusteredIndexOptions defaultTimeSeriesOptions, String validationAction);

	void refreshCollectionRef(CollectionRef collRef);

	void refreshIndex(IndexInfo indexInfo);

	void refreshIndexes(List indexItems);

	void refreshUsers(List databaseInfos);

	void setSelection(List list, boolean skipValueCheck);

	void runAction(ConnectionHandle handle, String actionId,
			String actionTarget, ActionKind actionKind,
			boolean taskRequested, String actionPrefix, Function callback, Consumer onError);

	void executeQuery(ConnectionHandle handle, String dbName, String query,
			String queryId, Function callback);

	void executeQuery(ConnectionHandle handle, String dbName, String query,
			Function callback);

	void createObject(ConnectionHandle handle,
			String targetDb, String targetCollection, ObjectKind actionName,
			Consumer callback);

	/**
	 * Redeclared from ApplicationBase, naming DocumentNotFoundException as the checked exception
	 * it can throw.
	 */
	@Override
	public Document2 getDocument(String connId) throws DocumentNotFoundException;
	
	RoleManager getRoleManager();

	SettingsStore getSettingsStore();

	Statistics getStatistics();

	FieldInfo getFieldInfo(Field keyField);

	/**
	 * Each can* check takes the same handle, target and offset/length range as the insert, update
	 * or save call it precedes.
	 */
	boolean canInsertFile(ConnectionHandle handle, String database, String collection,
			FileBucket target, String virtualRoot, int offset, int length, TransferCallback callback, int nImportFiles);

	boolean insertFile(ConnectionHandle handle, String database, String collection, FileBucket target, String sourceFile,
			int offset, int length, TransferCallback callback, int insertOption);

	boolean canUpdateFile(ConnectionHandle handle, String database, String collection, FileBucket target, String sourceFile,
			boolean nrOfChunkDiffer, int offset, int length, TransferCallback callback, int updateOption);

	boolean updateFile(ConnectionHandle handle, String database, String collection, FileBucket target, String sourceFile,
			boolean nrOfChunkDiffer, int offset, int length, TransferCallback callback, int updateOption);

	void moveFiles(ConnectionHandle handle, String database, String collection, FileBucket target,
			List items, String folder);

	void deleteFiles(ConnectionHandle handle, String database, String collection, FileBucket target,
			List items);

	void exportFiles(ConnectionHandle handle, String database, String collection, FileBucket target, List items, boolean metadata, boolean sourceName);

	void openFile(ConnectionHandle handle, String database, String collection, FileBucket target, FileInfo info);

	void saveFile(ConnectionHandle handle, String database, String collection, FileBucket target,
			FileInfo fileInfo, String targetFile);

	void refreshFileBrowser(FileBucket fileBrowser);

	boolean canSaveFile(ConnectionHandle handle, String database, String collection, FileBucket target,
			FileInfo fileInfo, String localFile);

	void closeAll();

	/**
	 * Returns a raw Collection, so callers must cast its elements.
	 */
	Collection getOpenViews();

	boolean canRunMainMenuAction(MenuContext applicationContext);

	List getMainMenuActions(MenuContext result);
}
