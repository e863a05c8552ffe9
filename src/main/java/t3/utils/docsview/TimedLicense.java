package t3.utils.docsview;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Mouse handling of the JSON text: a right click first moves the caret to the clicked document, so
 * the context menu acts on it; a double click opens that document.
 */
class TimedLicense extends MouseAdapter {
    final JsonDocumentView view;
    final DocumentActionHandler handler;

    TimedLicense(JsonDocumentView view, DocumentActionHandler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (e.button == 3 && view.getEditor().getViewer().getSelectedRange().y == 0) {
            view.adjustCaret(e.x, e.y, false);
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (view.getSelectedCount() == 1) {
            handler.viewDocument();
        }
    }
}
