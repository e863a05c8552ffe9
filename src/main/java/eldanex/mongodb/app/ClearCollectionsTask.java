/*
 * Task that empties collections one at a time with a match-all delete and appends each finished
 * node to a list it shares with ClearCollectionsCallback.
 */
package eldanex.mongodb.app;

import java.util.List;

import org.bson.Document;

import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.CollectionNode;

/**
 * Deletes every document of each collection (indexes stay); cleared nodes go to result.
 */
class ClearCollectionsTask extends BaseTask {

	final AppController owner;
	final List nodes;
	final List result;

	ClearCollectionsTask(final AppController owner, final List nodes, final List result) {
		this.owner = owner;
		this.nodes = nodes;
		this.result = result;
	}

	@Override
	public void perform() {
		for (Object o : nodes) {
			final CollectionNode c = (CollectionNode) o;
			c.getConnection().getDatabase(c.getDatabaseName()).getCollection(c.getName()).deleteMany(new Document());
			// Added only after its delete returns, so if a later delete throws, the loop stops and
			// result lists exactly the collections already emptied.
			result.add(c);
		}
	}
}
