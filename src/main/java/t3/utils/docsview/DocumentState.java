/*
 * Takes a snapshot of a documents view's selection (document count, the selected field, table-view
 * context, writability) and answers from it which menu actions are allowed. The eight-argument
 * constructor seeds the *Enabled flags from the count and writability; setters may change them
 * afterwards, and the getters for add, edit JSON, delete and remove-multiple still combine the
 * flag with writable. The JSON view's one-argument constructor sets only the count and
 * writability, leaving field null and every flag at false, so for example isRefreshEnabled is
 * false there while canRefresh still follows the count. The object is built anew for each query of
 * the menu state and is not shared between views.
 */
package t3.utils.docsview;

import app.utils.document.Field;
import app.utils.document.FieldType;

/**
 * What is selected in a documents view and which actions that allows.
 */
public class DocumentState {
    /**
     * Number of documents the selection touches; 0 when no document is selected.
     */
    private int documents;
    private Field field;
    /**
     * Cached once from field.isChildOfArray(); it is not recomputed if the field is moved later.
     */
    private boolean element;
    /**
     * True for a table cell whose document lacks the column's field, where an Add Value action
     * applies instead of editing.
     */
    private boolean missingValue;
    private boolean writable;
    private boolean tableView;
    private boolean stepIntoColumn;
    private boolean stepIntoCell;
    private boolean stepOut;

    /**
     * Starts as documents > 0, but DocumentView overwrites it with whether the page holds any
     * documents at all, which canAddColumn depends on.
     */
    private boolean documentsPresent;
    private boolean refreshEnabled;
    private boolean addDocumentEnabled;
    private boolean refreshDocumentEnabled;
    private boolean copyDocumentEnabled;
    private boolean copyMultipleValuesEnabled;
    private boolean removeMultipleEnabled;
    private boolean copyMultipleDocumentsEnabled;
    private boolean deleteDocumentEnabled;
    private boolean editJsonEnabled;
    private boolean viewJsonEnabled;

    /** The state of the JSON view: documents only, never fields. */
    public DocumentState(JsonDocumentView view) {
        // Only the count and writability are set; field stays null, and element, missingValue,
        // tableView and every *Enabled flag keep Java's default false.
        this.documents = view.getSelectedCount();
        this.writable = !view.isReadOnly();
    }

    /**
     * @param documents    number of documents the selection touches
     * @param field        the selected field below a document, or null
     * @param missingValue a table cell whose document lacks the column's field
     */
    public DocumentState(int documents, Field field, boolean missingValue, boolean writable, boolean tableView,
                         boolean stepIntoColumn, boolean stepIntoCell, boolean stepOut) {
        this.documents = documents;
        this.field = field;
        this.element = field != null && field.isChildOfArray();
        this.missingValue = missingValue;
        this.writable = writable;
        this.tableView = tableView;
        this.stepIntoColumn = stepIntoColumn;
        this.stepIntoCell = stepIntoCell;
        this.stepOut = stepOut;
        // Seeded flags: single-document actions need exactly one document, multi-document ones
        // more than one, and writes also need writable; e.g. 3 selected documents on a writable
        // view enable copy-multiple and remove-multiple but not delete.
        this.documentsPresent = documents > 0;
        this.refreshEnabled = true;
        this.addDocumentEnabled = writable;
        this.refreshDocumentEnabled = documents == 1;
        this.copyDocumentEnabled = documents == 1;
        this.copyMultipleDocumentsEnabled = documents > 1;
        this.removeMultipleEnabled = writable && documents > 1;
        this.deleteDocumentEnabled = writable && documents == 1;
        this.editJsonEnabled = writable && documents == 1;
        this.viewJsonEnabled = documents == 1;
    }

    public Field getField() {
        return field;
    }

    private FieldType fieldType() {
        return field != null ? field.getFieldType() : null;
    }

    public boolean isDocument() {
        // A document counts as selected only when exactly one is touched and no field below it is
        // chosen.
        return documents == 1 && field == null;
    }

    public boolean isMultipleDocuments() {
        return documents > 1;
    }

    public boolean isField() {
        return field != null && !element;
    }

    public boolean isElement() {
        return field != null && element;
    }

    public boolean canEditValue() {
        return writable && documents == 1 && field != null;
    }

    public boolean canAddValue() {
        return writable && documents == 1 && missingValue;
    }

    public boolean canAddField() {
        // True for a document selection (field null), for any field that is not an array element,
        // and for an array element that is itself an embedded object; false on a missing table
        // cell, which canAddValue handles. An element of type STRING gives false here but true for
        // canAddElement.
        return writable && documents == 1 && (field == null || !element || fieldType() == FieldType.OBJECT) && !missingValue;
    }

    public boolean canAddElement() {
        // An element adds a sibling into its array; a field of type ARRAY adds into itself.
        return writable && documents == 1 && (element || fieldType() == FieldType.ARRAY);
    }

    public boolean canAddColumn() {
        // Needs documents on the page but none selected, in the table view, on a writable view:
        // with 20 rows shown and nothing selected this is true, and selecting one row makes it
        // false.
        return writable && tableView && documentsPresent && documents == 0;
    }

    public boolean canEditDocument() {
        return writable && documents == 1;
    }

    public boolean canViewDocument() {
        return documents == 1;
    }

    public boolean canRenameField() {
        return writable && isField();
    }

    public boolean canInsert() {
        return writable;
    }

    /** The Update and Delete dialogs act on the collection, not on the selection (as their shortcuts do). */
    public boolean canModify() {
        return writable;
    }

    public boolean canRefresh() {
        return documents == 1;
    }

    public boolean canStepIntoColumn() {
        return stepIntoColumn;
    }

    public boolean canStepIntoCell() {
        return stepIntoCell;
    }

    public boolean canStepOut() {
        return stepOut;
    }

    public boolean canRefreshDocument() {
        return documents == 1;
    }

    public boolean isEmbeddedDocumentSelected() {
        // fieldType() is null when no field is selected, so this and the other type checks answer
        // false for document selections.
        return fieldType() == FieldType.OBJECT;
    }

    public boolean isDocumentSelected() {
        return isDocument();
    }

    public boolean canInsertDocument() {
        return writable;
    }

    public boolean canRemoveDocument() {
        return writable && documents == 1;
    }

    public boolean canRemoveField() {
        return writable && field != null;
    }

    public boolean canRemoveFields() {
        return canRemoveField();
    }

    public boolean canRemoveMultipleDocuments() {
        return writable && documents > 1;
    }

    public boolean canPasteDocuments() {
        return writable;
    }

    public boolean isCollectionAvailable() {
        return writable;
    }

    public boolean isValueSelected() {
        return isField();
    }

    public boolean isElementSelected() {
        return isElement();
    }

    public boolean isObjectIdSelected() {
        return fieldType() == FieldType.OBJECT_ID;
    }

    public boolean isSingleDocumentSelected() {
        return documents == 1;
    }

    public boolean isMultipleDocumentsSelected() {
        return documents > 1;
    }

    public boolean canFollowReference() {
        return fieldType() == FieldType.DBREF;
    }

    public void setDocumentsPresent(boolean documentsPresent) {
        this.documentsPresent = documentsPresent;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setAddDocumentEnabled(boolean addDocumentEnabled) {
        this.addDocumentEnabled = addDocumentEnabled;
    }

    public void setRefreshDocumentEnabled(boolean refreshDocumentEnabled) {
        this.refreshDocumentEnabled = refreshDocumentEnabled;
    }

    public void setCopyDocumentEnabled(boolean copyDocumentEnabled) {
        this.copyDocumentEnabled = copyDocumentEnabled;
    }

    public void setCopyMultipleValuesEnabled(boolean copyMultipleValuesEnabled) {
        this.copyMultipleValuesEnabled = copyMultipleValuesEnabled;
    }

    public void setRemoveMultipleEnabled(boolean removeMultipleEnabled) {
        this.removeMultipleEnabled = removeMultipleEnabled;
    }

    public void setCopyMultipleDocumentsEnabled(boolean copyMultipleDocumentsEnabled) {
        this.copyMultipleDocumentsEnabled = copyMultipleDocumentsEnabled;
    }

    public void setDeleteDocumentEnabled(boolean deleteDocumentEnabled) {
        this.deleteDocumentEnabled = deleteDocumentEnabled;
    }

    public void setEditJsonEnabled(boolean editJsonEnabled) {
        this.editJsonEnabled = editJsonEnabled;
    }

    public void setViewJsonEnabled(boolean viewJsonEnabled) {
        this.viewJsonEnabled = viewJsonEnabled;
    }

    public boolean isEditJsonEnabled() {
        // The flag alone cannot enable editing on a read-only view, because writable is required
        // as well.
        return editJsonEnabled && writable;
    }

    public boolean isViewJsonEnabled() {
        return viewJsonEnabled;
    }

    public boolean isAddDocumentEnabled() {
        // Same rule as isEditJsonEnabled: a setter cannot turn adding on while the view is
        // read-only.
        return addDocumentEnabled && writable;
    }

    public boolean isCopyDocumentEnabled() {
        return copyDocumentEnabled;
    }

    public boolean isCopyMultipleDocumentsEnabled() {
        return copyMultipleDocumentsEnabled;
    }

    public boolean isUpdateRemoveDialogEnabled() {
        return writable;
    }

    public boolean isPasteDocumentEnabled() {
        return writable;
    }

    public boolean isFollowIdEnabled() {
        return canFollowReference();
    }

    public boolean isRemoveMultipleEnabled() {
        return removeMultipleEnabled && writable;
    }

    public boolean isDeleteDocumentEnabled() {
        return deleteDocumentEnabled && writable;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public boolean isDocumentsPresent() {
        return documentsPresent;
    }

    public boolean isCopyMultipleValuesEnabled() {
        return copyMultipleValuesEnabled;
    }

    public boolean isRefreshDocumentEnabled() {
        return refreshDocumentEnabled;
    }
}
