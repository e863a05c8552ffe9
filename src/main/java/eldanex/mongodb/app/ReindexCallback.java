/*
 * Completion step for a re-index. A failure is shown under "Re-Index" and ends the step. On
 * success the window refreshes the database that holds the first index in the list.
 */
package eldanex.mongodb.app;

import java.util.List;

import eldanex.gui.AppWindow;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.IndexNode;

/**
 * Reports the outcome of a re-index.
 */
class ReindexCallback extends CompletionTask {

	final AppController owner;
	final ConnectionHandle connection;
	final List indexes;

	ReindexCallback(final AppController owner, final ConnectionHandle connection, final List indexes) {
		this.owner = owner;
		this.connection = connection;
		this.indexes = indexes;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Re-Index", getErrorMessage());
			return;
		}
		// Requires a non-empty list, since get(0) throws on an empty one.
		final IndexNode first = (IndexNode) indexes.get(0);
		owner.appWindow.refreshDatabase(connection, first.getCollectionNode().getDatabaseName());
	}
}
