/*
 * Completion step for an index build. A failure goes to onError as the error object and nothing
 * else runs. On success it first shows a notice when slot 0 of caseFlag is true, then refreshes
 * the database in the window, then passes the index name to onSuccess.
 */
package eldanex.mongodb.app;

import com.mongodb.client.model.IndexOptions;

import java.util.function.Consumer;
import java.util.function.Function;

import eldanex.gui.AppWindow;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Refreshes the database after an index build and hands the index name to the caller; a failure
 * goes to the error consumer.
 */
class IndexBuildCallback extends CompletionTask {

	final AppController owner;
	final ConnectionHandle connection;
	final String database;
	final String collection;
	/**
	 * A one-element array shared with the build step and read only after that step finished; true
	 * means a name matched ignoring case.
	 */
	final boolean[] caseFlag;
	final String selectedNode;
	final String indexName;
	final IndexOptions options;
	final Function onSuccess;
	final Consumer onError;

	IndexBuildCallback(final AppController owner, final ConnectionHandle connection, final String database,
			final String collection, final boolean[] caseFlag, final String selectedNode, final String indexName,
			final IndexOptions options, final Function onSuccess, final Consumer onError) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.caseFlag = caseFlag;
		this.selectedNode = selectedNode;
		this.indexName = indexName;
		this.options = options;
		this.onSuccess = onSuccess;
		this.onError = onError;
	}

	@Override
	public void run() {
		// Returning here skips both the refresh and onSuccess, so the tree keeps its previous
		// state.
		if (hasFailed()) {
			onError.accept(getError());
			return;
		}
		if (caseFlag[0]) {
			Dialogs.showMessage(AppWindow.getShell(), "Index Created", "The collection " + collection
					+ " has another index whose name differs from '" + indexName + "' only in case.");
		}
		owner.appWindow.refreshDatabase(connection, database);
		onSuccess.apply(indexName);
	}
}
