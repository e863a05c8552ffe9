/*
 * Completion step for dropping databases. A failure is shown under "Drop Database" without
 * returning. Then every requested database's connection node is refreshed and the connection tree
 * is redrawn.
 */
package eldanex.mongodb.app;

import java.util.List;

import eldanex.gui.AppWindow;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.DatabaseNode;

/**
 * Reloads the database lists of the affected connections; reports a failure.
 */
class DropDatabasesCallback extends CompletionTask {

	final AppController owner;
	final List result;
	final List databases;

	DropDatabasesCallback(final AppController owner, final List result, final List databases) {
		this.owner = owner;
		this.result = result;
		this.databases = databases;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Drop Database", getErrorMessage());
		}
		// The loop walks the requested list, not result, so a connection holding two of these
		// databases is refreshed twice.
		for (Object o : databases) {
			((DatabaseNode) o).getConnectionNode().refresh();
		}
		owner.appWindow.getConnectionTree().refresh();
	}
}
