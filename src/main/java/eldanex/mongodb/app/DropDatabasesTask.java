/*
 * Background step that drops each database in list order through its node's connection. A node is
 * added to result only after its drop returns, so if a drop throws, result holds just the
 * databases dropped before it.
 */
package eldanex.mongodb.app;

import java.util.List;

import t3.utils.core.tasks.BaseTask;
import t3.utils.tree.DatabaseNode;

/**
 * Drops each database; dropped nodes go to result.
 */
class DropDatabasesTask extends BaseTask {

	final AppController owner;
	final List databases;
	final List result;

	DropDatabasesTask(final AppController owner, final List databases, final List result) {
		this.owner = owner;
		this.databases = databases;
		this.result = result;
	}

	@Override
	public void perform() {
		for (Object o : databases) {
			final DatabaseNode db = (DatabaseNode) o;
			db.getConnection().getDatabase(db.getName()).drop();
			result.add(db);
		}
	}
}
