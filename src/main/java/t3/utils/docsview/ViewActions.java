/*
 * Declares the menu commands a documents view implements: switching between tree, table and JSON
 * display, refreshing, editing fields and documents, copying, pasting and following a reference.
 */
package t3.utils.docsview;

/**
 * The main-menu actions of a documents view.
 */
public interface ViewActions {
    void enableTreeView();

    void enableTableView();

    void enableJsonView();

    void refreshDocument();

    void refresh();

    void addField();

    void renameField();

    void editValue();

    void insertDocument();

    void removeDocument();

    void removeField();

    void removeMultipleDocuments();

    void editDocument();

    void viewDocument();

    void pasteDocuments();

    void openUpdateDialog(boolean allowNew);

    void openRemoveDialog(boolean fn);

    void copy(CopyType type);

    void copyDocument();

    void followReference();
}
