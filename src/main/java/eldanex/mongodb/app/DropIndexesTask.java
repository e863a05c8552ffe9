/*
 * Background step that drops each index by its name, finding the database and collection through
 * the node's collection node. A node is added to result only after its drop returns, so a failure
 * stops the loop with result holding the earlier drops.
 */
package eldanex.mongodb.app;

import java.util.List;

import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.IndexNode;

/**
 * Drops each index by name; dropped nodes go to result.
 */
class DropIndexesTask extends BaseTask {

	final AppController owner;
	final List indexes;
	final List result;

	DropIndexesTask(final AppController owner, final List indexes, final List result) {
		this.owner = owner;
		this.indexes = indexes;
		this.result = result;
	}

	@Override
	public void perform() {
		for (Object o : indexes) {
			final IndexNode index = (IndexNode) o;
			index.getConnection().getDatabase(index.getCollectionNode().getDatabaseName())
					.getCollection(index.getCollectionNode().getName()).dropIndex(index.getIndexName());
			result.add(index);
		}
	}
}
