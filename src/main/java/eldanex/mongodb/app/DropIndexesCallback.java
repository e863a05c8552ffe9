/*
 * Completion step for dropping indexes. A failure is shown under "Drop Index" without returning.
 * The collection node of each index in result is then passed to the owner as changed.
 */
package eldanex.mongodb.app;

import java.util.ArrayList;
import java.util.List;

import eldanex.gui.AppWindow;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.IndexNode;

/**
 * Refreshes the databases of the dropped indexes; reports a failure.
 */
class DropIndexesCallback extends CompletionTask {

	final AppController owner;
	final List result;

	DropIndexesCallback(final AppController owner, final List result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Drop Index", getErrorMessage());
		}
		// Built from result rather than the request, so after a failure only collections that lost
		// an index are refreshed. A collection appears once per dropped index.
		final List collections = new ArrayList();
		for (Object o : result) {
			collections.add(((IndexNode) o).getCollectionNode());
		}
		owner.notifyDatabasesChanged(collections);
	}
}
