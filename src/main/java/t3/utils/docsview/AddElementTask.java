/*
 * Completion callback for an asynchronous add-element operation in a tree view. When the
 * background work finishes, it either shows the failure against the field name, or appends the
 * value to the array, tells the view the element was added and selects the new field.
 */
package t3.utils.docsview;

import app.utils.document.ArrayField;
import app.utils.document.Field;
import t3.utils.core.tasks.CompletionTask;

class AddElementTask extends CompletionTask {
    final TreeView view;
    final String fieldName;
    final ArrayField element;
    final Field content;
    final SortColumn parent;

    AddElementTask(SortColumn priority, TreeView view, String key, ArrayField array, Field value) {
        this.parent = priority;
        this.view = view;
        this.fieldName = key;
        this.element = array;
        this.content = value;
    }

    @Override
    public void run() {
        // Returns early on a disposed view, so no UI calls are made and the busy indicator is not
        // hidden either.
        if (this.view.isDisposed()) {
            return;
        }
        if (hasFailed()) {
            this.view.showError(this.fieldName, this.getErrorMessage());
        } else {
            this.element.addElement(this.content);
            this.view.notifyElementChanged(this.element, ElementEvent.ELEMENT_ADDED);
            this.view.selectField(this.content);
        }
        // Reached on both the failure and the success path, so the indicator is cleared whichever
        // branch ran.
        this.view.hideBusyIndicator();
    }
}
