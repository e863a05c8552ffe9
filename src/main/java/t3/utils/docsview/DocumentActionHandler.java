package t3.utils.docsview;

/**
 * The actions the JSON view passes on to the documents view that holds it.
 */
public interface DocumentActionHandler extends MaskingConfiguration {
    void enableTreeView();

    void enableTableView();

    void enableJsonView();

    void viewDocument();

    void insertDocument();

    void copyDocuments();

    void openUpdateDialog(boolean allowNew);

    void openRemoveDialog(boolean fn);

    void pasteDocuments();

    void followReference();

    void removeMultipleDocuments();

    void removeDocument();

    void selectAll();

    void editDocument(int start, int end);
}
