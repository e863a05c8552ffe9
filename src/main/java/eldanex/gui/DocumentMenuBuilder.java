/*
 * Builds the Document submenu, whose items act on the document view behind the current selection,
 * and keeps their labels, enabled states and shortcuts in step with that view's state. build
 * creates the field items, a separator and the document items, then hands both groups and this
 * builder to a DocumentMenuListener. Each action looks up the selected view when clicked and does
 * nothing if none is found. updateItems rewrites the items from a DocumentState and an
 * active-window flag, using the same state checks, in the same order, as the actions they label.
 */
package eldanex.gui;

import static app.utils.Feature.ADD_FIELD;
import static app.utils.Feature.EDIT_VALUE_TYPE;
import static app.utils.Feature.REMOVE_FIELD;
import static app.utils.Feature.RENAME_FIELD;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_ADD_FIELD;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_VALUE;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_FIELD;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_RENAME_FIELD;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT;
import static t3.utils.swt.ControlUtil.setEnabled;
import static t3.utils.swt.ControlUtil.setLabel;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t3.utils.docsview.DocumentState;
import t3.utils.docsview.DocumentView;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.ui.context.ViewContext;

public class DocumentMenuBuilder {

    private final AppWindow appWindow;
    private final Menu menu;
    /**
     * Read each time an action runs, so actions follow the selection as it is at click time rather
     * than at build time.
     */
    private final Supplier<ViewContext> selectionSupplier;

    DocumentMenuBuilder(final AppWindow appWindow,
                        final Menu menu,
                        final Supplier<ViewContext> selectedViewContextSupplier)
    {
        this.appWindow = appWindow;
        this.menu = menu;
        this.selectionSupplier = selectedViewContextSupplier;
    }

    /**
     * Field items are created first so they sit above the separator and the document items; the
     * listener receives both groups along with this builder.
     */
    void build() {
        var subMenu = MenuHelper.newSubmenu(menu, "Docu&ment");

        var fieldItems = createFieldItems(subMenu);
        MenuPopulator2.addSeparator(subMenu);
        var documentItems = createDocumentItems(subMenu);

        subMenu.addMenuListener(
            new DocumentMenuListener(
                this,
                subMenu,
                documentItems,
                fieldItems));
    }

    @NotNull
    private DocumentItems createDocumentItems(final Menu subMenu) {
        var viewDocumentItem = MenuHelper.newRunnableItem(subMenu, "Vie&w Document (JSON)...",
            this::viewJson,
            8);

        var editDocumentItem = MenuHelper.newRunnableItem(subMenu, "Edit Document (&JSON)...",
            this::editJson,
            8);

        MenuPopulator2.addSeparator(subMenu);

        // One Delete item serves both a single document and a multiple-document selection; the
        // handler rechecks the state at click time and does nothing for any other state, such as a
        // selected field.
        var deleteDocumentItem = MenuHelper.newRunnableItem(subMenu, "&Delete Document",
            () -> {
                var docView = selectedDocument();
                if (docView != null) {
                    var selected = docView.getState();
                    if (selected.isDocument()) {
                        docView.removeDocument();
                    }
                    else if (selected.isMultipleDocuments()) {
                        docView.removeMultipleDocuments();
                    }
                }
            },
            8);

        return new DocumentItems(viewDocumentItem, editDocumentItem, deleteDocumentItem);
    }

    private void editJson() {
        var documentView = selectedDocument();
        if (documentView != null) {
            documentView.editDocument();
        }
    }

    private void viewJson() {
        var documentView = selectedDocument();
        if (documentView != null) {
            documentView.viewDocument();
        }
    }

    @NotNull
    private FieldItems createFieldItems(final Menu subMenu) {
        var editValueItem = MenuHelper.newOptionalItem(subMenu, "&Edit Value / Type...", EDIT_VALUE_TYPE,
            () -> editValue(selectedDocument()));

        var removeFieldItem = MenuHelper.newOptionalItem(subMenu, "Re&move Field", REMOVE_FIELD,
            this::removeField);

        var renameItem = MenuHelper.newOptionalItem(subMenu, "Re&name Field...", RENAME_FIELD,
            this::renameField);

        var addFieldItem = MenuHelper.newOptionalItem(subMenu, "&Add Field/Value...", ADD_FIELD,
            this::addField);
        return new FieldItems(editValueItem, removeFieldItem, renameItem, addFieldItem);
    }

    /**
     * Calls the supplier twice, once for the null test and once for the lookup; returns null when
     * there is no context, otherwise whatever findDocumentView returns, so every caller
     * null-checks the result.
     */
    @Nullable
    final DocumentView selectedDocument() {
        return null != selectionSupplier.get()
             ? appWindow.findDocumentView(selectionSupplier.get())
             : null;
    }

    private void renameField() {
        var documentView = selectedDocument();
        if (documentView != null) {
            documentView.renameField();
        }
    }

    /**
     * Removal runs only when the state reports a field or an element; updateRemoveFieldItem
     * enables and relabels the item using these same two checks.
     */
    private void removeField() {
        var documentView = selectedDocument();
        if (documentView != null) {
            var selection = documentView.getState();
            if (selection.isField() || selection.isElement()) {
                documentView.removeField();
            }
        }
    }

    /**
     * Editing takes precedence over adding: a state where both canEditValue and canAddValue hold
     * runs editValue. updateEditValueItem tests in the same order, so a state that only allows
     * adding shows "Add New Value..." and clicking it runs addValue.
     */
    private void editValue(DocumentView documentView) {
        if (documentView != null) {
            var selected = documentView.getState();
            if (selected.canEditValue()) {
                documentView.editValue();
            }
            else if (selected.canAddValue()) {
                documentView.addValue();
            }
        }
    }

    /**
     * Tries field, then element, then column, and runs the first that applies; a state allowing
     * none makes the click a no-op. updateAddFieldItem tests the same order to pick the label.
     */
    private void addField() {
        var documentView = selectedDocument();
        if (documentView != null) {
            var selected = documentView.getState();
            if (selected.canAddField()) {
                documentView.addField();
            }
            else if (selected.canAddElement()) {
                documentView.addElement();
            }
            else if (selected.canAddColumn()) {
                documentView.addColumn();
            }
        }
    }

    /**
     * Updates the document group first, then the field group. With docState reporting a document
     * and isWindowActive false, Delete shows "Delete Document" but is disabled, Edit Document is
     * disabled, while View Document still follows canViewDocument alone.
     */
    final void updateItems(
        final DocumentItems documentItems,
        final FieldItems fieldItems,
        final DocumentState docState,
        final boolean isWindowActive)
    {
        if (docState.isDocument()) {
            documentItems.deleteItem().setText("De&lete Document");
            ShortcutBinder.bind(documentItems.deleteItem(), MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentItems.deleteItem().setEnabled(isWindowActive);

            ShortcutBinder.bind(fieldItems.removeItem(), MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        }
        else if (docState.isMultipleDocuments()) {
            documentItems.deleteItem().setText("Delete Se&lected Items");
            ShortcutBinder.bind(documentItems.deleteItem(), MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS);
            documentItems.deleteItem().setEnabled(isWindowActive);
        }
        else {
            documentItems.deleteItem().setText("De&lete Document");
            ShortcutBinder.bind(documentItems.deleteItem(), MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentItems.deleteItem().setEnabled(false);

            ShortcutBinder.bind(fieldItems.removeItem(), MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        }

        documentItems.editItem().setEnabled(docState.canEditDocument() && isWindowActive);
        ShortcutBinder.bind(documentItems.editItem(), MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);

        documentItems.viewItem().setEnabled(docState.canViewDocument());
        ShortcutBinder.bind(documentItems.viewItem(), MAIN_MENU_DOCUMENT_VIEW_DOCUMENT);

        // Add is first enabled from the window flag alone; updateAddFieldItem then disables it
        // when no add action applies. Swapping these two calls would leave Add enabled in every
        // active window.
        setEnabled(fieldItems.addItem(), isWindowActive);
        updateAddFieldItem(fieldItems, docState);
        updateRemoveFieldItem(fieldItems, docState, isWindowActive);
        setEnabled(fieldItems.renameItem(), docState.canRenameField() && isWindowActive);

        ShortcutBinder.bind(fieldItems.renameItem(), MAIN_MENU_DOCUMENT_RENAME_FIELD);
        updateEditValueItem(fieldItems, docState, isWindowActive);
    }

    /**
     * When neither editing nor adding a value is possible, the item is disabled and its label
     * keeps the text from the previous update.
     */
    private void updateEditValueItem(
        final FieldItems fieldItems,
        final DocumentState docState,
        final boolean isWindowActive)
    {
        ShortcutBinder.bind(fieldItems.editValueItem(), MAIN_MENU_DOCUMENT_EDIT_VALUE);

        if (docState.canEditValue()) {
            setEnabled(fieldItems.editValueItem(), isWindowActive);
            setLabel(fieldItems.editValueItem(), "&Edit Value / Type...");
        }
        else if (docState.canAddValue()) {
            setEnabled(fieldItems.editValueItem(), isWindowActive);
            setLabel(fieldItems.editValueItem(), "Add N&ew Value...");
        }
        else {
            setEnabled(fieldItems.editValueItem(), false);
        }
    }

    /**
     * Enabled for a field or an element when the window is active, with a label naming which one
     * will be removed; otherwise it is disabled and keeps its last label.
     */
    private void updateRemoveFieldItem(
        final FieldItems fieldItems,
        final DocumentState docState,
        final boolean isWindowActive)
    {
        if (docState.isField()) {
            setEnabled(fieldItems.removeItem(), isWindowActive);
            setLabel(fieldItems.removeItem(), "Re&move Field");
        }
        else if (docState.isElement()) {
            setEnabled(fieldItems.removeItem(), isWindowActive);
            setLabel(fieldItems.removeItem(), "Re&move Element");
        }
        else {
            setEnabled(fieldItems.removeItem(), false);
        }
    }

    /**
     * Does not enable the item itself; it relies on updateItems having set the enabled state just
     * before, and only picks the label for the first applicable add action.
     */
    private void updateAddFieldItem(final FieldItems fieldItems, final DocumentState docState) {
        ShortcutBinder.bind(fieldItems.addItem(), MAIN_MENU_DOCUMENT_ADD_FIELD);
        if (docState.canAddField()) {
            setLabel(fieldItems.addItem(), "&Add Field/Value...");
        }
        else if (docState.canAddElement()) {
            setLabel(fieldItems.addItem(), "&Add Element...");
        }
        else if (docState.canAddColumn()) {
            setLabel(fieldItems.addItem(), "&Add Field (Column)...");
        }
        else {
            setEnabled(fieldItems.addItem(), false);
        }
    }
}
