/*
 * Completion callback for an asynchronous field update in a tree view. On failure it shows the
 * error, hides the busy indicator and refreshes the view; on success it hides the indicator and
 * reveals the updated field.
 */
package t3.utils.docsview;

import app.utils.document.Field;
import t3.utils.core.tasks.CompletionTask;

class UpdateElementTask extends CompletionTask {
    final TreeView view;
    final String fieldName;
    final Field content;
    final SortColumn parent;

    UpdateElementTask(SortColumn priority, TreeView view, String key, Field value) {
        this.parent = priority;
        this.view = view;
        this.fieldName = key;
        this.content = value;
    }

    @Override
    public void run() {
        if (this.view.isDisposed()) {
            return;
        }
        // Only the failure path refreshes the view; a disposed view skips both branches, including
        // hiding the busy indicator.
        if (hasFailed()) {
            this.view.showError(this.fieldName, this.getErrorMessage());
            this.view.hideBusyIndicator();
            this.view.refresh();
        } else {
            this.view.hideBusyIndicator();
            this.view.reveal(this.content);
        }
    }
}
