package eldanex.mongodb.app;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.IndexNode;

/**
 * Rebuilds the indexes of the collections the index nodes belong to (the server rebuilds all
 * indexes of a collection at once).
 */
class ReindexTask extends BaseTask {

	final AppController owner;
	final List indexes;
	final ConnectionHandle connection;
	final boolean allIndexes;

	ReindexTask(final AppController owner, final List indexes, final ConnectionHandle connection, final boolean allIndexes) {
		this.owner = owner;
		this.indexes = indexes;
		this.connection = connection;
		this.allIndexes = allIndexes;
	}

	@Override
	public void perform() {
		final Set<CollectionNode> collections = new LinkedHashSet<>();
		for (Object o : indexes) {
			collections.add(((IndexNode) o).getCollectionNode());
		}
		for (CollectionNode c : collections) {
			connection.getDatabase(c.getDatabaseName()).runCommand(new Document("reIndex", c.getName()));
		}
	}
}
