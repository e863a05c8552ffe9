/*
 * Drops each collection in the pending list from its database, then removes its stored metadata
 * entry, and appends each finished collection to the caller's processed list. Work stops at the
 * first collection whose database, connection node or connection is missing, or whose metadata
 * removal fails, so processed then holds only the collections handled before it.
 */
package eldanex.mongodb.app;

import java.util.List;

import t3.core.storage.db.access.DatabaseAccess;
import t3.core.storage.metadata.CollectionMetadata;
import t3.core.storage.metadata.MetadataException;
import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.ViewNode;
import t3.utils.tree.ConnectionNode;
import t3.utils.tree.DatabaseNode;

class CollectionResetTask extends BaseTask {

	final List pending;
	final List processed;
	final AppController owner;
	
	CollectionResetTask (final AppController owner, final List pending, final List processed) {
		super();
		this.owner = owner;
		this.pending = pending;
		this.processed = processed;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void perform() {
		
		// Elements are cast to ViewNode, so an element of any other type throws
		// ClassCastException.
		for (Object o : pending) {
			ViewNode collection = (ViewNode) o;
			
			DatabaseNode database = collection.getDatabase();
			if (database == null) {
				throw new IllegalStateException("Couldn't determine database for '" + collection.getName() + "'");
			}
			
			ConnectionNode co = database.getConnectionNode();
			if (co == null) {
				throw new IllegalStateException("No connection found for '" + collection.getName() + "'");
			}

			ConnectionHandle connection = co.getConnection();
			if (connection == null) {
				throw new IllegalStateException("No connection available for '" + collection.getName() + "'");
			}

			connection.getDatabase(database.getName()).
					getCollection(collection.getName()).
					drop();
			
			// The drop has already happened here, so a metadata failure leaves the collection
			// dropped but not added to processed.
			try {
				final DatabaseAccess client = new DatabaseAccess(database.getConnection(), database.getName());
				final CollectionMetadata metadata = new CollectionMetadata(client);
				metadata.remove(collection.getName());
			} catch (final MetadataException e) {
				throw new RuntimeException(e);
			}

			processed.add(collection);
		}
	}
	
}
