/*
 * Declares what the GUI asks of the running application: opening and closing connections by id,
 * config or spec, either returning a handle or a future; creating, dropping, renaming and
 * reindexing databases, collections and indexes from tree nodes and lists; GridFS calls that take
 * a FileBrowserView and a GridFsField or GridFsFileInfo; and access to settings, connection
 * configs, serializer, clipboard and menu actions. It declares signatures only, so all behaviour
 * lives in the implementing class. Many parameters use raw List, Collection, Optional, Function
 * and Consumer, so the compiler checks no element or callback types and implementations must cast.
 */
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

import t3.eldanex.gui.index.editor.IndexEditor;
import t3.eldanex.gui.validation.ValidationRule;
import app.utils.DbRefInfo;
import t3.utils.app.ApplicationBase;
import app.utils.connman.ConnectSource;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectWatcher;
import t3.utils.connman.spec.ConnectionSpec;
import app.utils.document.Document2;
import app.utils.document.Field;
import t3.utils.errors.StorageOptionsException;
import t3.utils.gridfs.FileBrowserView;
import t3.utils.gridfs.GridFsFileInfo;
import t3.utils.gridfs.GridFsField;
import t3.utils.keybind.MainMenuAction;
import t3.utils.tree.ToolRequest;
import t3.utils.tree.DatabaseNode;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.roles.RoleManager;
import t3.utils.serialization.Serializer;
import t3.utils.clipboard.ClipboardService;

public interface AppContext extends ApplicationBase {

	/**
	 * These connect methods hand back a ConnectionHandle directly, while the connectAsync variants
	 * below return futures instead.
	 */
	ConnectionHandle openNewConnection(boolean askForCredentials);

	ConnectionHandle connect(UUID connId, boolean askForCredentials);

	/**
	 * The raw ListenableFuture carries no result type, so a caller that reads its value must cast;
	 * the same holds for connectAsync and connectAsyncProfile.
	 */
	@SuppressWarnings("rawtypes")
	ListenableFuture connectAsyncWithWelcome(UUID connId, boolean askForCredentials);

	ConnectionHandle connectConfigById(UUID data);

	ConnectionHandle connectProfile(ConnectionConfig conn);

	ConnectionHandle connectSync(ConnectionConfig conn, ConnectionSpec spec);

	@SuppressWarnings("rawtypes")
	ListenableFuture connectAsync(UUID connId);

	@SuppressWarnings("rawtypes")
	ListenableFuture connectAsyncProfile(ConnectionConfig conn, ConnectionSpec connSpec);

	void connectWithWatcher(ConnectionConfig conn, ConnectWatcher options, ConnectionSpec spec,
			ConnectSource callback);

	boolean disconnectConnection(ConnectionHandle connHandle);

	void disconnectWithDefaults(ConnectionHandle handle, Object data);

	void syncSettings();

	/**
	 * This method and the two after it take a raw List, so the element type each expects is fixed
	 * only by the implementation.
	 */
	void clearCollections(List databaseInfos);

	void dropCollections(List connectionInfos);

	void dropCollectionsConfirmed(List databaseInfos);

	void renameCollection(CollectionNode databaseItem);

	void showTool(ToolRequest collItem);

	/**
	 * Thirteen positional parameters, with three longs, two booleans and three Strings among them,
	 * so swapping two arguments of the same type compiles without error; match each position
	 * against the implementation when calling.
	 */
	void createCollection(DatabaseNode collRef, String collName, boolean capped, long cappedSize,
			long cappedMax, String collation, ValidationRule viewName, Optional createCollection,
			boolean validate, long defaultCollationOptions,
			TimeSeriesOptions createCollectionTimeSeries,
			ClusteredIndexOptions defaultTimeSeriesOptions, String validationAction);

	void addGridFsBucket(DatabaseNode collRef);

	void createDatabase(ConnectionNode indexInfo);

	void dropDatabases(List indexItems);

	void dropIndexes(List databaseInfos);

	void reindexIndexes(List list, boolean skipValueCheck);

	/**
	 * Takes both a raw Function callback and a raw Consumer for errors, while each of the three
	 * createIndex variants below takes a single callback.
	 */
	void createIndex(ConnectionHandle handle, String actionId,
			String actionTarget, IndexEditor actionKind,
			boolean taskRequested, String actionPrefix, Function callback, Consumer onError);

	void createIndexFromText(ConnectionHandle handle, String dbName, String query,
			String queryId, Function callback);

	void createIndexDefault(ConnectionHandle handle, String dbName, String query,
			Function callback);

	void createValidatedIndex(ConnectionHandle handle,
			String targetDb, String targetCollection, ValidationRule actionName,
			Consumer callback);

	/**
	 * Redeclared from ApplicationBase, naming StorageOptionsException as the checked exception
	 * it can throw.
	 */
	@Override
	public Document2 parseDocument(String connId) throws StorageOptionsException;
	
	RoleManager getSshSettings();

	Serializer getSerializer();

	ClipboardService getClipboardService();

	DbRefInfo toDbRefValue(Field keyField);

	/**
	 * runUpdate and runQueryCount have the same parameter types and differ only in how the String
	 * and last int are named, so only the method name tells a call site which one runs.
	 */
	boolean runUpdate(ConnectionHandle handle, String database, String collection,
			FileBrowserView target, String virtualRoot, int offset, int length, GridFsField callback, int nImportFiles);

	boolean runQueryCount(ConnectionHandle handle, String database, String collection, FileBrowserView target, String sourceFile,
			int offset, int length, GridFsField callback, int insertOption);

	/**
	 * runQueryFlagged and runQueryCountFlagged share identical parameter types, each adding a
	 * boolean before offset and length compared with the two methods above.
	 */
	boolean runQueryFlagged(ConnectionHandle handle, String database, String collection, FileBrowserView target, String sourceFile,
			boolean nrOfChunkDiffer, int offset, int length, GridFsField callback, int updateOption);

	boolean runQueryCountFlagged(ConnectionHandle handle, String database, String collection, FileBrowserView target, String sourceFile,
			boolean nrOfChunkDiffer, int offset, int length, GridFsField callback, int updateOption);

	/**
	 * Three runBatch overloads: this one adds a folder String, the next takes only the list, the
	 * third adds two booleans; the trailing arguments pick the overload.
	 */
	void runBatch(ConnectionHandle handle, String database, String collection, FileBrowserView target,
			List items, String folder);

	void runBatch(ConnectionHandle handle, String database, String collection, FileBrowserView target,
			List items);

	void runBatch(ConnectionHandle handle, String database, String collection, FileBrowserView target, List items, boolean metadata, boolean sourceName);

	void runFileOp(ConnectionHandle handle, String database, String collection, FileBrowserView target, GridFsFileInfo info);

	/**
	 * Adds a target file name to the overload above; runFileOpCheck below has the same parameter
	 * types but returns a boolean.
	 */
	void runFileOp(ConnectionHandle handle, String database, String collection, FileBrowserView target,
			GridFsFileInfo fileInfo, String targetFile);

	void refreshFileBrowser(FileBrowserView fileBrowser);

	boolean runFileOpCheck(ConnectionHandle handle, String database, String collection, FileBrowserView target,
			GridFsFileInfo fileInfo, String localFile);

	void reloadConfigs();

	/**
	 * Raw Collection, so callers must cast its elements.
	 */
	Collection getConnectionConfigs();

	boolean hasActions(MainMenuAction applicationContext);

	List actionsFor(MainMenuAction result);
}
