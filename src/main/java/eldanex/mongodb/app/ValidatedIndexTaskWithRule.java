/*
 * Background step that writes a ValidationRule back to a collection with one collMod command
 * carrying the validator, the level and the action. A reply that AppController.isFailedResult
 * reports as failed is turned into an exception.
 */
package eldanex.mongodb.app;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.validation.ValidationRule;
import t3.utils.core.tasks.BaseTask;

/**
 * Applies the rule's validator, validation level and action to the collection (collMod).
 */
class ValidatedIndexTaskWithRule extends BaseTask {

	final AppController owner;
	final ConnectionHandle connection;
	final String database;
	final String collection;
	final ValidationRule rule;

	ValidatedIndexTaskWithRule(final AppController owner, final ConnectionHandle connection, final String database,
			final String collection, final ValidationRule rule) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.rule = rule;
	}

	@Override
	public void perform() {
		final Document result = connection.getDatabase(database).runCommand(new Document("collMod", collection)
				.append("validator", rule.validator)
				.append("validationLevel", rule.validationLevel)
				.append("validationAction", rule.validationAction));
		// The whole reply, as JSON, becomes the exception message, so the server's reason travels
		// with the error.
		if (AppController.isFailedResult(result)) {
			throw new IllegalStateException(result.toJson());
		}
	}
}
