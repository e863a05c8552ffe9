/*
 * Runs once a GridFS bucket creation attempt is done. On success it shows the named bucket in the
 * app window, and on failure it shows an error dialog with the task's error message. In both cases
 * it then refreshes that database in the window.
 */
package eldanex.mongodb.app;

import eldanex.gui.AppWindow;
import app.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.tree.DatabaseNode;

class AddGridFsBucketTask extends CompletionTask {
	
	final DatabaseNode database;
	final String bucketName;
	final ConnectionHandle connection;
	final AppController owner;

	AddGridFsBucketTask(final AppController owner, final DatabaseNode database, final String bucketName, final ConnectionHandle connection) {
		super();
		this.owner = owner;
		this.database = database;
		this.bucketName = bucketName;
		this.connection = connection;
	}

	@Override
	public void run() {
		if (!hasFailed()) {
			owner.appWindow.showGridFsBucket(database, bucketName);
		}  else {
			Dialogs.showError(AppWindow.getShell(), "Add GridFS Bucket", getErrorMessage());
		}
		// Runs on both branches, after the bucket view or the error dialog.
		owner.appWindow.refreshDatabase(connection, database.getName());
	}
	
	
}
