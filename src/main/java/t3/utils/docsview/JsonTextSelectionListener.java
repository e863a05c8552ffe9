/*
 * Handles default selection (Enter) in the JSON text by asking the action handler to open the
 * document under the selection.
 */
package t3.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enter in the JSON text opens the selected document.
 */
class JsonTextSelectionListener extends SelectionAdapter {
    final JsonDocumentView view;
    final DocumentActionHandler handler;

    JsonTextSelectionListener(JsonDocumentView view, DocumentActionHandler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // With no document or several documents selected, Enter does nothing.
        if (view.getSelectedCount() == 1) {
            handler.viewDocument();
        }
    }
}
