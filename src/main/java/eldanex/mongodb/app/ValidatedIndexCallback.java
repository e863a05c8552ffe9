package eldanex.mongodb.app;

import java.util.function.Consumer;

import t3.utils.core.tasks.CompletionTask;

/**
 * Tells the caller the outcome of applying a validator: the error, or null on success.
 */
class ValidatedIndexCallback extends CompletionTask {

	final AppController owner;
	final Consumer callback;

	ValidatedIndexCallback(final AppController owner, final Consumer callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.accept(hasFailed() ? getError() : null);
	}
}
