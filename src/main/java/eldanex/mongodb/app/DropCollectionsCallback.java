/*
 * Completion step for dropping collections. A failure is shown under "Drop Collection" without
 * returning. The owner is then told that the requested nodes changed, so the tree is refreshed
 * even when the task failed.
 */
package eldanex.mongodb.app;

import java.util.List;

import eldanex.gui.AppWindow;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Refreshes the databases of the dropped collections and views; reports a failure.
 */
class DropCollectionsCallback extends CompletionTask {

	final AppController owner;
	final List result;
	final List nodes;

	DropCollectionsCallback(final AppController owner, final List result, final List nodes) {
		this.owner = owner;
		this.result = result;
		this.nodes = nodes;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Drop Collection", getErrorMessage());
		}
		owner.notifyDatabasesChanged(nodes);
	}
}
