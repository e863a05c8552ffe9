/*
 * Background step that renames one collection within its database. It resolves the collection
 * through the connection and gives the driver a namespace made of the same database name and the
 * new name.
 */
package eldanex.mongodb.app;

import com.mongodb.MongoNamespace;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.DatabaseNode;

/**
 * Renames a collection within its database.
 */
class RenameCollectionTask extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final DatabaseNode database;
	final CollectionNode collection;
	final String newName;

	RenameCollectionTask(final AppController owner, final ConnectionHandle connection, final DatabaseNode database,
			final CollectionNode collection, final String newName) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.newName = newName;
	}

	@Override
	public void perform() {
		// Reusing the source database name means "shop.orders" renamed to "sales" becomes
		// "shop.sales".
		connection.getDatabase(database.getName()).getCollection(collection.getName())
				.renameCollection(new MongoNamespace(database.getName(), newName));
	}
}
