/*
 * Lets a drag start only when every selected node is a saved query or query folder. The text it
 * sends is the handler prefix, the separator, and the owner ids of the selection joined by commas.
 */
package app.explorer.tree;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Starts a drag of saved queries and folders; the text payload names the dragged records.
 */
class DragSourceHandler extends DragSourceAdapter {
    private final DragDropHandler handler;

    DragSourceHandler(DragDropHandler handler) {
        this.handler = handler;
    }

    private List<?> selection() {
        return ((IStructuredSelection) handler.treeViewer.getSelection()).toList();
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        List<?> nodes = selection();
        event.doit = !nodes.isEmpty() && nodes.stream().allMatch(n -> n instanceof QueryFolderNode);
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        // The selection is read again here; the cast holds only while it is still the selection
        // checked in dragStart.
        event.data = handler.prefix + DragDropHandler.SEPARATOR + selection().stream()
                .map(n -> ((QueryFolderNode) n).getOwnerIdString()).collect(Collectors.joining(","));
    }
}
