/*
 * Completion step after ClearCollectionsTask: it clears the tree's results for each node in the
 * shared result list, then shows an error if the task failed.
 */
package eldanex.mongodb.app;

import java.util.List;

import eldanex.gui.AppWindow;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.CollectionNode;

/**
 * Empties the result views of the cleared collections; reports a failure.
 */
class ClearCollectionsCallback extends CompletionTask {

	final AppController owner;
	final List result;

	ClearCollectionsCallback(final AppController owner, final List result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		// The list holds only collections that were actually cleared, so after a failure partway
		// through, the earlier ones still get their results cleared.
		for (Object o : result) {
			final CollectionNode c = (CollectionNode) o;
			owner.appWindow.getConnectionTree().clearResults(c.getDatabaseName(), c.getName());
		}
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Clear Collection", getErrorMessage());
		}
	}
}
