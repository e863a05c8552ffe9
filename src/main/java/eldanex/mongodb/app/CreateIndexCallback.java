/*
 * Completion step of the paste-index flow: if the task failed, it shows the error under "Paste
 * Index" and returns. Otherwise it passes the editor in slot 0 of the shared array to the
 * callback.
 */
package eldanex.mongodb.app;

import java.util.function.Function;

import eldanex.gui.AppWindow;
import t3.eldanex.gui.index.editor.IndexEditor;
import t3.utils.core.tasks.CompletionTask;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Hands the read index definition to the caller; reports a failure.
 */
class CreateIndexCallback extends CompletionTask {

	final AppController owner;
	/**
	 * A one-element array that the producing task fills; it is read only when the task did not
	 * fail.
	 */
	final IndexEditor[] editor;
	final Function callback;

	CreateIndexCallback(final AppController owner, final IndexEditor[] editor, final Function callback) {
		this.owner = owner;
		this.editor = editor;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (hasFailed()) {
			Dialogs.showError(AppWindow.getShell(), "Paste Index", getErrorMessage());
			return;
		}
		callback.apply(editor[0]);
	}
}
