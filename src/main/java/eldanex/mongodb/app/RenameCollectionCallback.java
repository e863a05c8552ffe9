/*
 * Completion step for renaming a collection. A failure is shown under "Rename Collection" with the
 * old and new names in front of the error. Then, whether it failed or not, the window refreshes
 * the database through the given connection.
 */
package eldanex.mongodb.app;

import eldanex.gui.AppWindow;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.DatabaseNode;

/**
 * Refreshes the database after a rename; reports a failure.
 */
class RenameCollectionCallback extends CompletionTask {

	final AppController owner;
	final CollectionNode collection;
	final String newName;
	final ConnectionHandle connection;
	final DatabaseNode database;

	RenameCollectionCallback(final AppController owner, final CollectionNode collection, final String newName,
			final ConnectionHandle connection, final DatabaseNode database) {
		this.owner = owner;
		this.collection = collection;
		this.newName = newName;
		this.connection = connection;
		this.database = database;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			// Example: a failed rename of orders to sales shows "Renaming orders to sales failed:"
			// with the error on the next line.
			Dialogs.showError(AppWindow.getShell(), "Rename Collection",
					"Renaming " + collection.getName() + " to " + newName + " failed:\n" + getErrorMessage());
		}
		owner.appWindow.refreshDatabase(connection, database.getName());
	}
}
