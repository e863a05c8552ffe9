package eldanex.mongodb.app;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;

/**
 * Checks with the server that the database does not exist yet. The server creates a database
 * with its first collection, so the new database lives in the tree until then.
 */
class CreateDatabaseTask extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final String databaseName;

	CreateDatabaseTask(final AppController owner, final ConnectionHandle connection, final String databaseName) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
	}

	@Override
	public void perform() {
		if (connection.getDatabaseNames().contains(databaseName)) {
			throw new IllegalStateException("A database with name '" + databaseName + "' already exists.");
		}
	}
}
