/*
 * Completion step that passes the validation rule object to the callback unless the task failed.
 * On failure it shows the error under the title "Validator" and the callback is never called, so
 * the caller sees nothing for a failed read.
 */
package eldanex.mongodb.app;

import java.util.function.Function;

import eldanex.gui.AppWindow;
import t3.eldanex.gui.validation.ValidationRule;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Hands the read validation rule to the caller; reports a failure.
 */
class CreateIndexResultCallback extends CompletionTask {

	final AppController owner;
	final ValidationRule rule;
	final Function callback;

	CreateIndexResultCallback(final AppController owner, final ValidationRule rule, final Function callback) {
		this.owner = owner;
		this.rule = rule;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Validator", getErrorMessage());
			return;
		}
		callback.apply(rule);
	}
}
