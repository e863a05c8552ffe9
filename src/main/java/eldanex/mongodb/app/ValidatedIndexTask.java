/*
 * Background step that loads a collection's validation settings into a ValidationRule object in
 * place. It finds the collection by name among the database's collections, then copies the
 * validator, level and action from that entry's options. Settings that are absent get defaults.
 */
package eldanex.mongodb.app;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.validation.ValidationRule;
import t3.utils.core.tasks.BaseTask;

/**
 * Reads the collection's validator, validation level and action into the rule.
 */
class ValidatedIndexTask extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final String database;
	final String collection;
	final ValidationRule rule;

	ValidatedIndexTask(final AppController owner, final ConnectionHandle connection, final String database,
			final String collection, final ValidationRule rule) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.rule = rule;
	}

	@Override
	public void perform() {
		final Document info = connection.getDatabase(database).listCollections()
				.filter(new Document("name", collection)).first();
		// No matching entry means the collection is not in that database; the rule is then left
		// unchanged.
		if (info == null) {
			throw new IllegalStateException("Collection " + database + "." + collection + " not found");
		}
		final Document options = info.get("options", new Document());
		rule.validator = options.get("validator", new Document());
		// Absent settings become "strict" and "error", so a collection made without options yields
		// an empty validator, "strict" and "error".
		rule.validationLevel = options.getString("validationLevel") != null ? options.getString("validationLevel") : "strict";
		rule.validationAction = options.getString("validationAction") != null ? options.getString("validationAction") : "error";
	}
}
