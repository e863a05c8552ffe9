/*
 * Builds a shortcut table that maps main-menu actions to handlers on two objects: ViewActions for
 * view, document, copy and collection commands, and NavigationActions for selection,
 * expand/collapse and row jumps. Each binding gets its handler through onInvoke and may add a
 * DocumentState predicate through enabledWhen that decides when the action is enabled.
 * buildMainMenu fills the table directly and through three private helpers that add to the same
 * table before it is returned.
 */
package t3.utils.docsview;

import java.util.function.Predicate;

import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutTable;

/**
 * Binds main menu actions to their handlers.
 * 
 * <p>Key responsibilities:</p>
 * <ul>
 *   <li>Bind view mode actions (tree, table, JSON)</li>
 *   <li>Bind document operations (add, edit, delete)</li>
 *   <li>Bind collection operations</li>
 *   <li>Bind navigation actions</li>
 *   <li>Bind copy/paste actions</li>
 * </ul>
 */
public class MenuActionBinder {
	
	/**
	 * Binds main menu actions to a new shortcut table.
	 * 
	 * @param actions the view actions implementation
	 * @param navigation the navigation actions implementation
	 * @return the configured shortcut table
	 */
	public static ShortcutTable buildMainMenu(ViewActions actions, NavigationActions navigation) {
		// A new table is created on each call, so every caller gets its own set of bindings.
		ShortcutTable st = new ShortcutTable();
		
		// View modes
		st.binding(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TREE_VIEW).onInvoke(actions::enableTreeView);
		// The view-mode switches have no enabledWhen predicate, unlike refresh document below.
		st.binding(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TABLE_VIEW).onInvoke(actions::enableTableView);
		st.binding(MainMenuAction.MAIN_MENU_VIEW_ENABLE_JSON_VIEW).onInvoke(actions::enableJsonView);
		// The casts give each method reference or lambda passed to enabledWhen the target type
		// Predicate<DocumentState>.
		st.binding(MainMenuAction.MAIN_MENU_VIEW_REFRESH_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRefreshDocument).onInvoke(actions::refreshDocument);
		st.binding(MainMenuAction.MAIN_MENU_VIEW_REFRESH_VIEW).onInvoke(actions::refresh);
		
		// Document operations
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_ADD_FIELD)
			.enabledWhen((Predicate<DocumentState>) m1 -> m1.isEmbeddedDocumentSelected() || m1.isDocumentSelected())
			.onInvoke(actions::addField);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_RENAME_FIELD)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRenameField).onInvoke(actions::renameField);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_VALUE)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canEditValue).onInvoke(actions::editValue);
		// Insert document is a collection-menu action but is gated like the document actions, on
		// its own canInsertDocument check.
		st.binding(MainMenuAction.MAIN_MENU_COLLECTION_INSERT_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canInsertDocument).onInvoke(actions::insertDocument);
		
		// Copy operations
		bindCopyActions(actions, st);
		
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRemoveDocument).onInvoke(actions::removeDocument);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_FIELD)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRemoveField).onInvoke(actions::removeField);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_FIELD)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRemoveFields).onInvoke(actions::removeField);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canRemoveMultipleDocuments).onInvoke(actions::removeMultipleDocuments);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canEditDocument).onInvoke(actions::editDocument);
		st.binding(MainMenuAction.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canViewDocument).onInvoke(actions::viewDocument);
		st.binding(MainMenuAction.MAIN_MENU_EDIT_PASTE_DOCUMENTS)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canPasteDocuments).onInvoke(actions::pasteDocuments);
		
		// Collection operations
		st.binding(MainMenuAction.MAIN_MENU_COLLECTION_UPDATE_DIALOG)
			.enabledWhen((Predicate<DocumentState>) DocumentState::isCollectionAvailable).onInvoke(() -> actions.openUpdateDialog(false));
		// Like the update dialog binding above, the remove dialog is enabled only while a
		// collection is available and is always opened with false.
		st.binding(MainMenuAction.MAIN_MENU_COLLECTION_REMOVE_DIALOG)
			.enabledWhen((Predicate<DocumentState>) DocumentState::isCollectionAvailable).onInvoke(() -> actions.openRemoveDialog(false));
		
		// Selection, expand and collapse
		bindNavigationActions(navigation, st);
		
		// Result view actions
		bindResultActions(actions, navigation, st);
		
		// Returned only after the copy, navigation and result helpers have added their bindings,
		// so callers receive the fully populated table.
		return st;
	}
	
	/**
	 * Copy path, copy field and copy value-as-text are enabled when either a value or an array
	 * element is selected. The ObjectId date copy needs an ObjectId selection, copy value needs a
	 * value selection only, and copy document needs one or more selected documents. Each lambda
	 * passes its CopyType to the single copy handler.
	 */
	private static void bindCopyActions(ViewActions actions, ShortcutTable st) {
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_PATH)
			.enabledWhen((Predicate<DocumentState>) m -> m.isValueSelected() || m.isElementSelected())
			.onInvoke(() -> actions.copy(CopyType.FIELD_PATH));
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_FIELD)
			.enabledWhen((Predicate<DocumentState>) m -> m.isValueSelected() || m.isElementSelected())
			.onInvoke(() -> actions.copy(CopyType.FIELD));
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT)
			.enabledWhen((Predicate<DocumentState>) m -> m.isValueSelected() || m.isElementSelected())
			.onInvoke(() -> actions.copy(CopyType.VALUE_AS_TEXT));
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_OBJECT_ID_DATE)
			.enabledWhen((Predicate<DocumentState>) DocumentState::isObjectIdSelected)
			.onInvoke(() -> actions.copy(CopyType.OBJECT_ID_DATE));
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_VALUE)
			.enabledWhen((Predicate<DocumentState>) DocumentState::isValueSelected)
			.onInvoke(() -> actions.copy(CopyType.VALUE));
		st.binding(MainMenuAction.MAIN_MENU_EDIT_COPY_DOCUMENT)
			.enabledWhen((Predicate<DocumentState>) m -> m.isSingleDocumentSelected() || m.isMultipleDocumentsSelected())
			.onInvoke(actions::copyDocument);
	}
	
	/**
	 * Follow reference is gated on canFollowReference and goes to ViewActions. The first and last
	 * row jumps have no predicate and call the navigation handler instead.
	 */
	private static void bindResultActions(ViewActions actions, NavigationActions navigation,
			ShortcutTable st) {
		st.binding(MainMenuAction.RESULT_VIEWS_FOLLOW_REFERENCE)
			.enabledWhen((Predicate<DocumentState>) DocumentState::canFollowReference)
			.onInvoke(actions::followReference);
		st.binding(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_FIRST_ROW)
			.onInvoke(navigation::navigateToFirstRow);
		st.binding(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_LAST_ROW)
			.onInvoke(navigation::navigateToLastRow);
	}
	
	/**
	 * Select-all and the four expand/collapse bindings have no predicate. The boolean argument
	 * picks the recursive variant (true) or the single-level one (false), matching the action
	 * names.
	 */
	private static void bindNavigationActions(NavigationActions navigation, ShortcutTable st) {
		st.binding(MainMenuAction.GENERAL_SELECT_ALL)
			.onInvoke(navigation::selectAll);
		st.binding(MainMenuAction.GENERAL_EXPAND)
			.onInvoke(() -> navigation.expand(false));
		st.binding(MainMenuAction.GENERAL_EXPAND_RECURSIVELY)
			.onInvoke(() -> navigation.expand(true));
		st.binding(MainMenuAction.GENERAL_COLLAPSE)
			.onInvoke(() -> navigation.collapse(false));
		st.binding(MainMenuAction.GENERAL_COLLAPSE_RECURSIVELY)
			.onInvoke(() -> navigation.collapse(true));
	}
}
