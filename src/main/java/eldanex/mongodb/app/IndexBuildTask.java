/*
 * Background step that creates an index on a collection. It first scans the existing indexes and
 * sets caseFlag slot 0 if one name equals the new name ignoring case but not exactly. For a
 * rebuild it then drops the selected index by name, and finally it creates the index from keys and
 * options.
 */
package eldanex.mongodb.app;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.core.tasks.BaseTask;

/**
 * Builds an index; a rebuild (edit) drops the edited index (selectedNode) first. Notes in caseFlag when an
 * index exists whose name differs from the new one only in case.
 */
class IndexBuildTask extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final String database;
	final String collection;
	final boolean rebuild;
	final String selectedNode;
	final boolean[] caseFlag;
	final Document keys;
	final IndexOptions options;
	final String indexName;

	IndexBuildTask(final AppController owner, final ConnectionHandle connection, final String database,
			final String collection, final boolean rebuild, final String selectedNode, final boolean[] caseFlag,
			final Document keys, final IndexOptions options, final String indexName) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.rebuild = rebuild;
		this.selectedNode = selectedNode;
		this.caseFlag = caseFlag;
		this.keys = keys;
		this.options = options;
		this.indexName = indexName;
	}

	@Override
	public void perform() {
		final MongoCollection<Document> coll = connection.getDatabase(database).getCollection(collection);
		for (Document existing : coll.listIndexes()) {
			final String name = existing.getString("name");
			// Example: a new name "Idx" with an existing "idx" sets the flag, an existing "Idx"
			// does not, and an index without a name is skipped. The scan runs before the drop, so
			// during a rebuild the index being replaced is compared too.
			if (name != null && !name.equals(indexName) && name.equalsIgnoreCase(indexName)) {
				caseFlag[0] = true;
			}
		}
		if (rebuild) {
			// The drop comes before createIndex, so the new index can reuse the old name; if
			// createIndex then throws, the old index stays dropped.
			coll.dropIndex(selectedNode);
		}
		coll.createIndex(keys, options);
	}
}
