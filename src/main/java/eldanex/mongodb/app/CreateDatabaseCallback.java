/*
 * Completion step after the database check: on failure it shows the error and stops; otherwise it
 * adds the name to the connection node and refreshes the connection tree.
 */
package eldanex.mongodb.app;

import eldanex.gui.AppWindow;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.ConnectionNode;

/**
 * Adds the new database to the connection's node and shows it.
 */
class CreateDatabaseCallback extends CompletionTask {

	final AppController owner;
	final ConnectionNode connectionNode;
	final String databaseName;

	CreateDatabaseCallback(final AppController owner, final ConnectionNode connectionNode, final String databaseName) {
		this.owner = owner;
		this.connectionNode = connectionNode;
		this.databaseName = databaseName;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Add Database", getErrorMessage());
			return;
		}
		// Only the tree node gains the database here; this step creates nothing on the server.
		connectionNode.addDatabase(databaseName);
		owner.appWindow.getConnectionTree().refresh();
	}
}
