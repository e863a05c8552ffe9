/*
 * Contract for a document view that holds a sort order, applies it, and sorts a container's
 * documents.
 */
package t3.utils.docsview;

import app.utils.document.DocumentContainer;

public interface SortableDocumentView {

    SortOrder getSortOrder();

    void setSortOrder(SortOrder sortOrder);

    boolean isSorted();

    void applySortOrder(SortOrder sortOrder);

    void sortDocuments(DocumentContainer documentContainer);
}
