/*
 * Builds the ShortcutTable of main-menu and result-view actions for one TableViewer. Each entry
 * pairs an action id with an optional enablement check and a handler, and every check is a lambda
 * that reads side.selection() whenever it is evaluated. Most handlers go to the viewer's view,
 * while column toggling, stepping, selection and navigation go to the viewer itself. The private
 * helpers each register a related group of entries and are called in a fixed order from
 * buildMenuActions.
 */
package app.utils.docsview.tableview;

import static app.utils.Feature.TOGGLE_EMBEDDED_FIELDS;
import static t3.utils.keybind.MainMenuAction.*;

import app.utils.AppContext;
import t3.utils.docsview.CopyType;
import t3.utils.keybind.ShortcutTable;

public class MainMenuActions {

    /**
     * Returns a new table on each call, with nothing cached here. Some action ids are added
     * several times with different checks or handlers; MAIN_MENU_DOCUMENT_ADD_FIELD, for example,
     * appears three times in addDocumentAddFieldActions.
     */
    static ShortcutTable buildMenuActions(TableViewer side) {
        final ShortcutTable table = new ShortcutTable();
        addViewModeActions(side, table);
        // side.view()::refreshDocument evaluates side.view() now, so the handler stays bound to
        // the view present when the table was built, while the enablement lambda reads the
        // selection afresh each time it runs.
        table.add(MAIN_MENU_VIEW_REFRESH_DOCUMENT).enabledIf(()->side.selection().hasDocument()).setAction(side.view()::refreshDocument);
        table.add(MAIN_MENU_VIEW_REFRESH_VIEW).setAction(side.view()::refresh);
        addDocumentAddFieldActions(side, table);
        table.add(MAIN_MENU_DOCUMENT_RENAME_FIELD).enabledIf(()->side.selection().canRenameField()).setAction(side.view()::renameField);
        table.add(MAIN_MENU_DOCUMENT_EDIT_VALUE).enabledIf(()->side.selection().canEditValue()).setAction(side.view()::editValue);
        // Same id and handler as the entry above but gated on canEditArrayValue, so editValue is
        // also reachable for an array-value selection.
        table.add(MAIN_MENU_DOCUMENT_EDIT_VALUE).enabledIf(()->side.selection().canEditArrayValue()).setAction(side.view()::editValue);
        table.add(RESULT_VIEWS_TOGGLE_COLUMN).setAction(side::toggleColumnVisibility);
        table.add(MAIN_MENU_COLLECTION_INSERT_DOCUMENT).enabledIf(()->side.selection().canInsertDocument()).setAction(side.view()::insertDocument);
        // Enabled only when the TOGGLE_EMBEDDED_FIELDS feature is on for this shell and the
        // selection exposes embedded fields; && skips the selection check when the feature is off.
        table.add(RESULT_VIEWS_TOGGLE_EMBEDDED_FIELDS).enabledIf(()->AppContext.isEnabled(side.getShell(), TOGGLE_EMBEDDED_FIELDS) && side.selection().embeddedFields().isPresent()).setAction(side::toggleEmbeddedFields);
        addStepActions(side, table);
        addCopyActions(side, table);
        addDocumentRemoveActions(side, table);
        table.add(MAIN_MENU_DOCUMENT_VIEW_DOCUMENT).enabledIf(()->side.selection().canViewDocument()).setAction(side.view()::viewDocument);
        table.add(MAIN_MENU_DOCUMENT_EDIT_DOCUMENT).enabledIf(()->side.selection().canEditDocument()).setAction(side.view()::editDocument);
        table.add(MAIN_MENU_EDIT_PASTE_DOCUMENTS).enabledIf(()->side.selection().canPasteDocuments()).setAction(side.view()::pasteDocuments);
        table.add(GENERAL_SELECT_ALL).setAction(side::selectAll);
        // Lambda handlers like this one call side.view() each time they run, unlike the method
        // references. The update and remove dialogs share the canUpdateCollection check, and both
        // are opened with false.
        table.add(MAIN_MENU_COLLECTION_UPDATE_DIALOG).enabledIf(() -> side.selection().canUpdateCollection()).setAction(() -> side.view().openUpdateDialog(false));
        table.add(MAIN_MENU_COLLECTION_REMOVE_DIALOG).enabledIf(() -> side.selection().canUpdateCollection()).setAction(() -> side.view().openRemoveDialog(false));
        table.add(RESULT_VIEWS_FOLLOW_REFERENCE).enabledIf(()->side.selection().canFollowReference()).setAction(side.view()::followReference);
        table.add(RESULT_VIEWS_NAVIGATE_TO_FIRST_ROW).setAction(side::navigateToFirstRow);
        table.add(RESULT_VIEWS_NAVIGATE_TO_LAST_ROW).setAction(side::navigateToLastRow);
        table.add(RESULT_VIEWS_NAVIGATE_TO_FIRST_COLUMN).setAction(side::navigateToFirstColumn);
        table.add(RESULT_VIEWS_NAVIGATE_TO_LAST_COLUMN).setAction(side::navigateToLastColumn);
        return table;
    }

    private static void addDocumentRemoveActions(TableViewer side, ShortcutTable table) {
        table.add(MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT).enabledIf(()->side.selection().canRemoveDocument()).setAction(side.view()::removeDocument);
        table.add(MAIN_MENU_DOCUMENT_REMOVE_FIELD).enabledIf(()->side.selection().canRemoveField()).setAction(side.view()::removeField);
        // REMOVE_FIELD is registered twice with the same handler, once for a removable field and
        // once for a removable field value.
        table.add(MAIN_MENU_DOCUMENT_REMOVE_FIELD).enabledIf(()->side.selection().canRemoveFieldValue()).setAction(side.view()::removeField);
        table.add(MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS).enabledIf(()->side.selection().canRemoveDocuments()).setAction(side.view()::removeMultipleDocuments);
    }

    private static void addDocumentAddFieldActions(TableViewer side, ShortcutTable table) {
        table.add(MAIN_MENU_DOCUMENT_ADD_FIELD).enabledIf(()->side.selection().canAddField()).setAction(side.view()::addField);
        // Same id and handler as above, enabled when a child field can be added.
        table.add(MAIN_MENU_DOCUMENT_ADD_FIELD).enabledIf(()->side.selection().canAddChildField()).setAction(side.view()::addField);
        // Third ADD_FIELD entry: gated on canEditValue, and it runs addValue rather than addField.
        table.add(MAIN_MENU_DOCUMENT_ADD_FIELD).enabledIf(()->side.selection().canEditValue()).setAction(side.view()::addValue);
    }

    private static void addStepActions(TableViewer side, ShortcutTable table) {
        // Each step-into entry has its own enablement check; the boolean passed to stepInto
        // tells cell from column.
        table.add(MAIN_MENU_VIEW_STEP_INTO_CELL).enabledIf(()->side.selection().canStepIntoCell()).setAction(()->side.stepInto(true));
        table.add(MAIN_MENU_VIEW_STEP_INTO_COLUMN).enabledIf(()->side.selection().canStepIntoColumn()).setAction(()->side.stepInto(false));
        table.add(MAIN_MENU_VIEW_STEP_OUT).enabledIf(()->side.selection().canStepOut()).setAction(side::stepOut);
    }

    private static void addCopyActions(TableViewer side, ShortcutTable table) {
        // The path, field and text copies accept either a value or a field selection; the CopyType
        // argument picks the format handed to view().copy.
        table.add(MAIN_MENU_EDIT_COPY_PATH).enabledIf(()-> side.selection().hasValueSelection() || side.selection().hasFieldSelection()).setAction(()->side.view().copy(CopyType.FIELD_PATH));
        table.add(MAIN_MENU_EDIT_COPY_FIELD).enabledIf(()-> side.selection().hasValueSelection() || side.selection().hasFieldSelection()).setAction(()->side.view().copy(CopyType.FIELD));
        table.add(MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT).enabledIf(()-> side.selection().hasValueSelection() || side.selection().hasFieldSelection()).setAction(()->side.view().copy(CopyType.VALUE_AS_TEXT));
        // Copying the raw value needs a value selection; a field selection alone does not enable
        // it.
        table.add(MAIN_MENU_EDIT_COPY_VALUE).enabledIf(()-> side.selection().hasValueSelection()).setAction(()->side.view().copy(CopyType.VALUE));
        table.add(MAIN_MENU_EDIT_COPY_OBJECT_ID_DATE).enabledIf(()-> side.selection().canCopyObjectIdDate()).setAction(()->side.view().copy(CopyType.OBJECT_ID_DATE));
        // Enabled when either one document or several documents are selected.
        table.add(MAIN_MENU_EDIT_COPY_DOCUMENT).enabledIf(()-> side.selection().hasDocumentSelected() || side.selection().hasDocumentsSelected()).setAction(side.view()::copyDocument);
    }

    private static void addViewModeActions(TableViewer side, ShortcutTable table) {
        // The view-mode switches have no enablement check.
        table.add(MAIN_MENU_VIEW_ENABLE_TREE_VIEW).setAction(side.view()::enableTreeView);
        table.add(MAIN_MENU_VIEW_ENABLE_TABLE_VIEW).setAction(side.view()::enableTableView);
        table.add(MAIN_MENU_VIEW_ENABLE_JSON_VIEW).setAction(side.view()::enableJsonView);
    }

}
