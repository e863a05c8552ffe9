/*
 * Background step for adding an index. It parses the JSON text and splits it into the key document
 * and the remaining options. When a name is given, it checks the collection's existing indexes for
 * that name. Only when the name is free does it build an IndexEditor and store it in slot 0 of the
 * shared array.
 */
package eldanex.mongodb.app;

import org.bson.Document;

import eldanex.gui.AppWindow;
import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.index.editor.IndexEditor;
import t3.utils.core.tasks.BaseTask;

/**
 * Reads an index definition from JSON text ({"key": {...}, "name": ..., options}; "{}" for a new
 * index) into an index editor, after checking that the collection has no index of that name.
 */
class CreateIndexTask extends BaseTask {

	final AppController owner;
	final IndexEditor[] editor;
	final ConnectionHandle connection;
	final String database;
	final String collection;
	final String json;

	CreateIndexTask(final AppController owner, final IndexEditor[] editor, final ConnectionHandle connection,
			final String database, final String collection, final String json) {
		this.owner = owner;
		this.editor = editor;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.json = json;
	}

	@Override
	public void perform() {
		final Document index = Document.parse(json);
		// A missing "key" gives an empty key document, so "{}" opens an editor with no fields.
		final Document keys = index.get("key", new Document());
		final Document options = new Document(index);
		// Options are a copy of the whole definition without key, v and ns, so
		// {"key":{"a":1},"name":"a_1","v":2} leaves options {"name":"a_1"}.
		options.remove("key");
		options.remove("v");
		options.remove("ns");
		final String name = options.getString("name");
		if (name != null) {
			for (Document existing : connection.getDatabase(database).getCollection(collection).listIndexes()) {
				if (name.equals(existing.getString("name"))) {
					// The match is case-sensitive, so "Idx" does not clash with "idx"; throwing
					// here leaves slot 0 unset.
					throw new IllegalStateException("An index named '" + name + "' already exists on " + collection + ".");
				}
			}
		}
		editor[0] = new IndexEditor(AppWindow.getShell(), "Add Index", keys, options);
	}
}
