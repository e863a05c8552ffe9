/*
 * Keeps the keyboard shortcuts for menu and view actions in two layers: a static table of
 * platform-dependent defaults, filled once when the class loads, and a per-instance map of user
 * overrides. Lookups go through getShortcuts, which returns the override list when one exists,
 * otherwise the default, and an empty list when neither has the action. The edit methods write a
 * new list into the override map. loadShortcuts and exportKeyCodes convert that map to and from
 * action names with integer key codes, and copy chains the two. Equality and hashing look only at
 * the overrides.
 */
package t3.utils.keybind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.pmw.tinylog.Logger;

import app.utils.Platform;

/**
 * Each instance holds one set of overrides, while all instances share the single static default
 * table, so two registries can differ only in their overrides.
 */
public class ShortcutRegistry {

  /**
   * Written only by the static initializer below; every value is an immutable List.of or
   * Collections.emptyList. Order inside each list matters, because the first stroke is the one
   * getPrimaryKeyCode reports.
   */
  private static final Map<MainMenuAction, List<KeyStroke>> defaultShortcuts = new HashMap<>();

  /**
   * A key present here always wins over the default, even when its list is empty. So "no shortcut"
   * (an empty list) and "use the default" (no entry) are distinct states: clearShortcuts produces
   * the first, while resetShortcuts and clearAll produce the second.
   */
  private final Map<MainMenuAction, List<KeyStroke>> customShortcuts = new HashMap<>();

  static {
    // MOD1 is SWT's platform primary modifier, Command on macOS and Ctrl elsewhere, so this one
    // entry gives Cmd+O or Ctrl+O without a platform check.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_QUERY_LOAD_QUERY, List.of(KeyStroke.of(SWT.MOD1, 'O')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY, List.of(KeyStroke.of(SWT.MOD1, 'S')));
    // An empty list registers the action with no default stroke; getShortcuts returns an empty
    // list for it, just as it does for an action missing from the table.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_QUERY_SAVE_QUERY_AS, Collections.emptyList());
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_TASK_LOAD_TASK, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, 'O')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_TASK_SAVE_TASK, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, 'S')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_TASK_SAVE_TASK_AS, Collections.emptyList());
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_CONNECT, List.of(KeyStroke.of(SWT.MOD1, 'N')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_OPEN_INTELLISHELL, List.of(KeyStroke.of(SWT.MOD1, 'L')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_OPEN_SQL, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'L')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_OPEN_TASKS, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'T')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_OPEN_FILE, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'O')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_SAVE_FILE, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'S')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_SAVE_FILE_AS, Collections.emptyList());

    // Platform.isWindows is evaluated once, at class load, so the chosen exit stroke holds for the
    // life of the JVM: Alt+X on Windows, MOD1+Q on every other platform.
    if(Platform.isWindows()) {
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_EXIT, List.of(KeyStroke.of(SWT.ALT, 'X')));
    } else {
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_FILE_EXIT, List.of(KeyStroke.of(SWT.MOD1, 'Q')));
    }

    // MOD1+C is reused as the default for several copy actions below; the table places no rule on
    // strokes being unique across actions.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_COPY_VALUE, List.of(KeyStroke.of(SWT.SHIFT | SWT.ALT, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_COPY_FIELD, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_COPY_PATH, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT | SWT.ALT, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_COPY_DOCUMENT, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_PASTE_DOCUMENTS, List.of(KeyStroke.of(SWT.MOD1, 'V')));
    // Uses SWT.CTRL rather than MOD1, so on macOS this is Control+P and not Command+P.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_EDIT_PREFERENCES, List.of(KeyStroke.of(SWT.CTRL, 'P')));

    // The registry never checks for clashes between actions, so which action a shared stroke such
    // as MOD1+C or Del triggers is decided by the code that reads these lists in its own context.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DATABASE_COPY_DATABASES, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DATABASE_PASTE_DATABASES, List.of(KeyStroke.of(SWT.MOD1, 'V')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DATABASE_PASTE_COLLECTIONS, List.of(KeyStroke.of(SWT.MOD1, 'V')));
    // ofKey builds a stroke with no modifier, here the bare Delete key.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DATABASE_DROP, List.of(KeyStroke.ofKey(SWT.DEL)));

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_OPEN_COLLECTION_TAB, List.of(KeyStroke.ofKey(SWT.F10)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_OPEN_AGGREGATION_EDITOR, List.of(KeyStroke.ofKey(SWT.F4)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_OPEN_MAP_REDUCE, List.of(KeyStroke.of(SWT.MOD1, 'M')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_INSERT_DOCUMENT, List.of(KeyStroke.of(SWT.MOD1, 'D')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_UPDATE_DIALOG, List.of(KeyStroke.of(SWT.MOD1, 'U')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_REMOVE_DIALOG, List.of(KeyStroke.ofKey(SWT.F8)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_TOGGLE_VQB, List.of(KeyStroke.of(SWT.MOD1, 'B')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_TOGGLE_AI_HELPER, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'B')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_COPY, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_CLEAR, List.of(KeyStroke.of(SWT.CTRL, 0x7F)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_COLLECTION_DROP, List.of(KeyStroke.ofKey(SWT.DEL)));

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_INDEX_COPY, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_INDEX_DROP, List.of(KeyStroke.ofKey(SWT.DEL)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_INDEX_EDIT, List.of(KeyStroke.ofKey(SWT.CR)));

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_VALUE, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_FIELD, List.of(KeyStroke.ofKey(SWT.DEL)));
    // The modifier comes first and the key constant second, so this entry is Shift+F2, not F2
    // alone.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_RENAME_FIELD, List.of(KeyStroke.of(SWT.SHIFT, SWT.F2)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_ADD_FIELD, List.of(KeyStroke.of(SWT.MOD1, 'K')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT, List.of(KeyStroke.ofKey(SWT.F3)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT, List.of(KeyStroke.of(SWT.MOD1, 'J')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT, List.of(KeyStroke.of(SWT.SHIFT, 0x7F)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS, List.of(KeyStroke.ofKey(SWT.DEL)));

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_VIEW_FILE, List.of(KeyStroke.ofKey(SWT.F3)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_RENAME_FILE, List.of(KeyStroke.ofKey(SWT.F2)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_EDIT_META_DATA, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_SAVE_FILE, List.of(KeyStroke.of(SWT.MOD1, 'S')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_REMOVE_FILE, List.of(KeyStroke.ofKey(SWT.DEL)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_ADD_FILE, List.of(KeyStroke.of(SWT.MOD1, 'O')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_COPY, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_GRIDFS_DROP, List.of(KeyStroke.ofKey(SWT.DEL)));

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_REFRESH_VIEW, List.of(KeyStroke.of(SWT.MOD1, 'R')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_REFRESH_DOCUMENT, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'R')));
    // When an action has several strokes, list order counts: the main Enter key comes first and is
    // what getPrimaryKeyCode and getPrimaryKeyStroke return, while keypad Enter only works as an
    // alternative.
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_STEP_INTO_COLUMN, List.of(KeyStroke.ofKey(SWT.CR), KeyStroke.ofKey(SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_STEP_INTO_CELL, List.of(KeyStroke.of(SWT.SHIFT, SWT.CR), KeyStroke.of(SWT.SHIFT, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_STEP_OUT, List.of(KeyStroke.ofKey(SWT.BS)));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TREE_VIEW, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, '1')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TABLE_VIEW, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, '2')));
    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_ENABLE_JSON_VIEW, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, '3')));

    // Three-way choice: Windows uses MOD1+Tab and MOD1+F4, and Linux uses bracket and W strokes.
    // Every other platform, macOS included, falls to the last branch with MOD1+Alt+arrow for
    // switching tabs.
    if(Platform.isWindows()) {
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_NEXT_TAB, List.of(KeyStroke.of(SWT.MOD1, SWT.TAB)));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_PREVIOUS_TAB, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, SWT.TAB)));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB, List.of(KeyStroke.of(SWT.MOD1, SWT.F4)));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, SWT.F4)));
    } else if (Platform.isLinux()) {
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_NEXT_TAB, List.of(KeyStroke.of(SWT.MOD1, ']')));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_PREVIOUS_TAB, List.of(KeyStroke.of(SWT.MOD1, '[')));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB, List.of(KeyStroke.of(SWT.MOD1, 'W')));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'W')));
    } else {
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_NEXT_TAB, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, SWT.ARROW_RIGHT)));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_PREVIOUS_TAB, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, SWT.ARROW_LEFT)));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB, List.of(KeyStroke.of(SWT.MOD1, 'W')));
      defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_CLOSE_TAB_NO_PROMPT, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'W')));
    }

    defaultShortcuts.put(MainMenuAction.MAIN_MENU_VIEW_TOGGLE_GLOBAL_TOOLBAR, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, 'B')));

    defaultShortcuts.put(MainMenuAction.GENERAL_SELECT_ALL, List.of(KeyStroke.of(SWT.MOD1, 'A')));
    defaultShortcuts.put(MainMenuAction.GENERAL_REMOVE_ITEM, List.of(KeyStroke.ofKey(SWT.DEL)));
    defaultShortcuts.put(MainMenuAction.GENERAL_EDIT_ITEM, List.of(KeyStroke.ofKey(SWT.CR)));
    defaultShortcuts.put(MainMenuAction.GENERAL_UNDO, List.of(KeyStroke.of(SWT.MOD1, 'Z')));
    // Two redo strokes; MOD1+Shift+Z is listed first and so is the primary one, while MOD1+Y is an
    // extra binding.
    defaultShortcuts.put(MainMenuAction.GENERAL_REDO, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'Z'), KeyStroke.of(SWT.MOD1, 'Y')));
    defaultShortcuts.put(MainMenuAction.GENERAL_EXPAND, List.of(KeyStroke.ofKey(SWT.ARROW_RIGHT)));
    defaultShortcuts.put(MainMenuAction.GENERAL_EXPAND_RECURSIVELY, List.of(KeyStroke.of(SWT.ALT, SWT.ARROW_RIGHT)));
    defaultShortcuts.put(MainMenuAction.GENERAL_EXPAND_ALL, List.of(KeyStroke.of(SWT.SHIFT | SWT.ALT, SWT.ARROW_RIGHT)));
    defaultShortcuts.put(MainMenuAction.GENERAL_COLLAPSE, List.of(KeyStroke.ofKey(SWT.ARROW_LEFT)));
    defaultShortcuts.put(MainMenuAction.GENERAL_COLLAPSE_RECURSIVELY, List.of(KeyStroke.of(SWT.ALT, SWT.ARROW_LEFT)));
    defaultShortcuts.put(MainMenuAction.GENERAL_COLLAPSE_ALL, List.of(KeyStroke.of(SWT.SHIFT | SWT.ALT, SWT.ARROW_LEFT)));

    // In SWT, MOD3 is the Alt key (Option on macOS). The nine quick-connect actions pair it with
    // the digits 1 to 9.
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_1, List.of(KeyStroke.of(SWT.MOD3, '1')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_2, List.of(KeyStroke.of(SWT.MOD3, '2')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_3, List.of(KeyStroke.of(SWT.MOD3, '3')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_4, List.of(KeyStroke.of(SWT.MOD3, '4')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_5, List.of(KeyStroke.of(SWT.MOD3, '5')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_6, List.of(KeyStroke.of(SWT.MOD3, '6')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_7, List.of(KeyStroke.of(SWT.MOD3, '7')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_8, List.of(KeyStroke.of(SWT.MOD3, '8')));
    defaultShortcuts.put(MainMenuAction.QUICK_CONNECT_9, List.of(KeyStroke.of(SWT.MOD3, '9')));

    defaultShortcuts.put(MainMenuAction.CONNECTION_TREE_REFRESH_ALL, List.of(KeyStroke.of(SWT.MOD1, 'R')));
    defaultShortcuts.put(MainMenuAction.CONNECTION_TREE_REFRESH_SELECTED_ITEM, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'R')));
    defaultShortcuts.put(MainMenuAction.CONNECTION_TREE_COPY_NAME, List.of(KeyStroke.of(SWT.MOD1 | SWT.ALT, 'C')));
    defaultShortcuts.put(MainMenuAction.CONNECTION_TREE_DISCONNECT, List.of(KeyStroke.of(SWT.CTRL | SWT.ALT, 'D')));

    // Plain CTRL again, so on macOS auto-completion stays on Control+Space rather than
    // Command+Space.
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_OPEN_AUTO_COMPLETION, List.of(KeyStroke.of(SWT.CTRL, ' ')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_SHOW_HELP, List.of(KeyStroke.ofKey(SWT.F1)));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_CUT, List.of(KeyStroke.of(SWT.MOD1, 'X')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_COPY, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_PASTE, List.of(KeyStroke.of(SWT.MOD1, 'V')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_DUPLICATE_LINE, List.of(KeyStroke.of(SWT.MOD1, 'D')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_DELETE_LINE, List.of(KeyStroke.of(SWT.MOD3, (char) SWT.BS)));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_FORMAT_SCRIPT, List.of(KeyStroke.of(SWT.MOD1 | SWT.MOD3, 'L')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_INDENT_CODE, List.of(KeyStroke.ofKey(SWT.TAB)));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_DEDENT_CODE, List.of(KeyStroke.of(SWT.SHIFT, SWT.TAB)));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_COMMENT_CODE, List.of(KeyStroke.of(SWT.MOD1, '/'), KeyStroke.of(SWT.MOD1 | SWT.SHIFT, '7')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_COLLAPSE_ALL, List.of(KeyStroke.of(SWT.MOD1, '-')));
    defaultShortcuts.put(MainMenuAction.CODE_EDITORS_EXPAND_ALL, List.of(KeyStroke.of(SWT.MOD1, '+'), KeyStroke.of(SWT.MOD1, '=')));

    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_FOLLOW_REFERENCE, List.of(KeyStroke.of(SWT.SHIFT, SWT.F7)));
    // CTRL with Enter and keypad Enter; on macOS this is Control, unlike the MOD1-based Enter
    // strokes used by the script runners.
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_TOGGLE_EMBEDDED_FIELDS, List.of(KeyStroke.of(SWT.CTRL, SWT.CR), KeyStroke.of(SWT.CTRL, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_TOGGLE_COLUMN, List.of(KeyStroke.of(SWT.MOD1, 'T')));
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_FIRST_ROW, List.of(KeyStroke.ofKey(SWT.HOME)));
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_LAST_ROW, List.of(KeyStroke.ofKey(SWT.END)));
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_FIRST_COLUMN, List.of(KeyStroke.of(SWT.MOD1, SWT.HOME)));
    defaultShortcuts.put(MainMenuAction.RESULT_VIEWS_NAVIGATE_TO_LAST_COLUMN, List.of(KeyStroke.of(SWT.MOD1, SWT.END)));

    defaultShortcuts.put(MainMenuAction.FIND_REPLACE_OPEN_FIND, List.of(KeyStroke.of(SWT.MOD1, 'F')));
    defaultShortcuts.put(MainMenuAction.FIND_REPLACE_OPEN_REPLACE, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'F')));

    // Only macOS gets MOD1+G and MOD1+Shift+G; Windows, Linux and any other platform use F3 and
    // Shift+F3.
    if(Platform.isMac()) {
      defaultShortcuts.put(MainMenuAction.FIND_REPLACE_FIND_NEXT, List.of(KeyStroke.of(SWT.MOD1, 'G')));
      defaultShortcuts.put(MainMenuAction.FIND_REPLACE_FIND_PREVIOUS, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'G')));
    } else {
      defaultShortcuts.put(MainMenuAction.FIND_REPLACE_FIND_NEXT, List.of(KeyStroke.ofKey(SWT.F3)));
      defaultShortcuts.put(MainMenuAction.FIND_REPLACE_FIND_PREVIOUS, List.of(KeyStroke.of(SWT.SHIFT, SWT.F3)));
    }

    defaultShortcuts.put(MainMenuAction.HISTORY_BOOKMARK_MANAGER_EDIT_BOOKMARK, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.HISTORY_BOOKMARK_MANAGER_CLEAR_ALL_ENTRIES, List.of(KeyStroke.of(SWT.SHIFT, 0x7F)));

    defaultShortcuts.put(MainMenuAction.INTELLISHELL_TOGGLE_QUERY_ASSIST, List.of(KeyStroke.of(SWT.MOD3, 'Q')));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_NEW_SCRIPT, List.of(KeyStroke.of(SWT.MOD1, 'T')));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_CLOSE_SCRIPT, List.of(KeyStroke.of(SWT.MOD1, 'W')));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_SWITCH_TERMINAL_SCRIPT, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_SHOW_SHELL_OUTPUT_TAB, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_RUN_SCRIPT, List.of(KeyStroke.ofKey(SWT.F5)));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_RUN_STATEMENT_AT_CURSOR, List.of(KeyStroke.ofKey(SWT.F6)));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_RUN_SELECTION, List.of(KeyStroke.ofKey(SWT.F9)));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_RUN_SELECTION_OR_STATEMENT_AT_CURSOR, List.of(KeyStroke.of(SWT.MOD1, SWT.CR), KeyStroke.of(SWT.MOD1, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_RUN_SELECTION_OR_SCRIPT, List.of(KeyStroke.of(SWT.SHIFT, SWT.CR), KeyStroke.of(SWT.SHIFT, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.INTELLISHELL_CLEAR_RESULT_VIEW, List.of(KeyStroke.of(SWT.MOD1, 'K')));

    // Three strokes for one action; F5 is listed first, so it is the primary code, and MOD1+Enter
    // on either Enter key also works.
    defaultShortcuts.put(MainMenuAction.SQL_RUN_SELECTED_OR_STATEMENT_AT_CURSOR, List.of(KeyStroke.ofKey(SWT.F5), KeyStroke.of(SWT.MOD1, SWT.CR), KeyStroke.of(SWT.MOD1, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.SQL_EXPLAIN_SELECTED_OR_STATEMENT_AT_CURSOR, List.of(KeyStroke.ofKey(SWT.F8)));
    defaultShortcuts.put(MainMenuAction.SQL_NEW_SCRIPT, List.of(KeyStroke.of(SWT.MOD1, 'T')));

    defaultShortcuts.put(MainMenuAction.COLLECTION_RUN_QUERY, List.of(KeyStroke.ofKey(SWT.F5)));
    defaultShortcuts.put(MainMenuAction.COLLECTION_COPY_WHOLE_QUERY, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'C')));
    defaultShortcuts.put(MainMenuAction.COLLECTION_PASTE_WHOLE_QUERY, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'V')));

    defaultShortcuts.put(MainMenuAction.AGGREGATION_RUN_PIPELINE, List.of(KeyStroke.ofKey(SWT.F5)));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_SHOW_INPUT_TO_STAGE, List.of(KeyStroke.ofKey(SWT.F6)));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_SHOW_INPUT_TO_STAGE_IN_EDITOR, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, SWT.CR), KeyStroke.of(SWT.MOD1 | SWT.SHIFT, SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_SHOW_OUTPUT_FROM_STAGE, List.of(KeyStroke.ofKey(SWT.F7)));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_SHOW_OUTPUT_FROM_STAGE_IN_EDITOR, List.of(KeyStroke.of(SWT.MOD1, SWT.CR), KeyStroke.of(SWT.MOD1, SWT.KEYPAD_CR)));

    defaultShortcuts.put(MainMenuAction.AGGREGATION_ADD_NEW_STAGE, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'N')));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_MOVE_STAGE_UP, List.of(KeyStroke.of(SWT.SHIFT, SWT.F8)));
    defaultShortcuts.put(MainMenuAction.AGGREGATION_MOVE_STAGE_DOWN, List.of(KeyStroke.ofKey(SWT.F8)));

    defaultShortcuts.put(MainMenuAction.COMPARE_AND_SYNC_COPY_TO_SOURCE, List.of(KeyStroke.of(SWT.MOD1, 'U')));
    defaultShortcuts.put(MainMenuAction.COMPARE_AND_SYNC_COPY_TO_TARGET, List.of(KeyStroke.of(SWT.MOD1, 'I')));

    defaultShortcuts.put(MainMenuAction.TASKS_RUN_TASK, List.of(KeyStroke.ofKey(SWT.F5)));
    defaultShortcuts.put(MainMenuAction.TASKS_CREATE_TASK, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'N')));
    defaultShortcuts.put(MainMenuAction.TASKS_CREATE_FOLDER, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'F')));
    defaultShortcuts.put(MainMenuAction.TASKS_EDIT_TASK, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.TASKS_RENAME_TASK, List.of(KeyStroke.ofKey(SWT.F2)));
    defaultShortcuts.put(MainMenuAction.TASKS_CLONE_TASK, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.TASKS_SCHEDULE_TASK, List.of(KeyStroke.of(SWT.MOD1, 'S')));
    defaultShortcuts.put(MainMenuAction.TASKS_UNSCHEDULE_TASK, List.of(KeyStroke.of(SWT.MOD1, 'U')));

    // MOD2 is SWT's Shift mask, so this stroke is the same combination as MOD1|SHIFT written
    // elsewhere in the table.
    defaultShortcuts.put(MainMenuAction.EXPORT_ADD_CUSTOM_FIELD, List.of(KeyStroke.of(SWT.MOD1 | SWT.MOD2, 'F')));
    defaultShortcuts.put(MainMenuAction.EXPORT_MOVE_UP, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_UP)));
    defaultShortcuts.put(MainMenuAction.EXPORT_MOVE_DOWN, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_DOWN)));
    defaultShortcuts.put(MainMenuAction.EXPORT_TICK_FIELDS, List.of(KeyStroke.of(SWT.MOD1, 'T')));
    defaultShortcuts.put(MainMenuAction.EXPORT_UNTICK_FIELDS, List.of(KeyStroke.of(SWT.MOD1, 'U')));
    defaultShortcuts.put(MainMenuAction.EXPORT_CLONE_UNIT, List.of(KeyStroke.of(SWT.MOD1, 'C')));

    defaultShortcuts.put(MainMenuAction.DATA_MASKING_EDIT_MASK, List.of(KeyStroke.ofKey(SWT.CR), KeyStroke.ofKey(SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.DATA_MASKING_ADD_CHILD, List.of(KeyStroke.of(SWT.ALT, 'K')));
    defaultShortcuts.put(MainMenuAction.DATA_MASKING_ADD_SIBLING, List.of(KeyStroke.of(SWT.ALT, 'J')));
    defaultShortcuts.put(MainMenuAction.DATA_MASKING_MOVE_UP, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_UP)));
    defaultShortcuts.put(MainMenuAction.DATA_MASKING_MOVE_DOWN, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_DOWN)));

    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_NEW_MAPPING, List.of(KeyStroke.of(SWT.MOD1, 'T')));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_ADD_CHILD, List.of(KeyStroke.of(SWT.ALT, 'K')));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_ADD_SIBLING, List.of(KeyStroke.of(SWT.ALT, 'J')));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_EDIT_MAPPING, List.of(KeyStroke.ofKey(SWT.CR), KeyStroke.ofKey(SWT.KEYPAD_CR)));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_TOGGLE_MAPPING, List.of(KeyStroke.of(SWT.MOD1, 'I')));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_MOVE_UP, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_UP)));
    defaultShortcuts.put(MainMenuAction.MIGRATION_TO_SQL_MOVE_DOWN, List.of(KeyStroke.of(SWT.MOD1, SWT.ARROW_DOWN)));

    defaultShortcuts.put(MainMenuAction.STORED_FUNCTIONS_SAVE, List.of(KeyStroke.of(SWT.MOD1, 'S')));
    defaultShortcuts.put(MainMenuAction.STORED_FUNCTIONS_RELOAD, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'R')));

    // A single bare Escape, built with ofKey and no modifier.
    defaultShortcuts.put(MainMenuAction.SESSION_RESTORE_CANCEL, List.of(KeyStroke.ofKey(SWT.ESC)));

    defaultShortcuts.put(MainMenuAction.BOOKMARK_NEW_QUERY, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'N')));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_DELETE, List.of(KeyStroke.ofKey(SWT.DEL)));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_EDIT_QUERY, List.of(KeyStroke.of(SWT.MOD1, 'E')));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_RENAME, List.of(KeyStroke.ofKey(SWT.F2)));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_DUPLICATE, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_NEW_FOLDER, List.of(KeyStroke.of(SWT.MOD1 | SWT.SHIFT, 'F')));
    defaultShortcuts.put(MainMenuAction.BOOKMARK_OPEN_QUERY, List.of(KeyStroke.ofKey(SWT.CR)));

    defaultShortcuts.put(MainMenuAction.INDEX_EDIT, List.of(KeyStroke.ofKey(SWT.CR)));
    defaultShortcuts.put(MainMenuAction.INDEX_DROP, List.of(KeyStroke.ofKey(SWT.DEL)));
    defaultShortcuts.put(MainMenuAction.INDEX_VIEW_DETAILS, List.of(KeyStroke.ofKey(SWT.F3)));
    defaultShortcuts.put(MainMenuAction.INDEX_COPY, List.of(KeyStroke.of(SWT.MOD1, 'C')));
    defaultShortcuts.put(MainMenuAction.INDEX_PASTE, List.of(KeyStroke.of(SWT.MOD1, 'V')));
    defaultShortcuts.put(MainMenuAction.INDEX_REFRESH, List.of(KeyStroke.of(SWT.MOD1, 'R')));

  }

  /**
   * The map must not be null, since forEach is called on it directly. Each name is parsed with
   * MainMenuAction.valueOf; a name that matches no constant throws IllegalArgumentException, which
   * is logged, and only that entry is skipped, so one stale name does not abort the load. Any
   * other exception raised while converting a code list, such as from a null list, propagates and
   * leaves the overrides loaded so far in place.
   */
  public void loadShortcuts(final Map<String, List<Integer>> shortcuts) {
    // Clearing first means actions absent from the input fall back to their defaults instead of
    // keeping overrides from an earlier load.
    clearAll();
    shortcuts.forEach((k, v) -> {
      try {
        // valueOf matches the exact, case-sensitive constant name, which is the same string
        // exportKeyCodes writes with name().
        customShortcuts.put(MainMenuAction.valueOf(k), toKeyStrokes(v));
      } catch (final IllegalArgumentException ex) {
        Logger.warn(ex, "Could not parse map key: " + k);
      }
    });

    // shortcuts stored under the legacy REFRESH_CONNECTION key are migrated to REFRESH_ALL
    final List<Integer> refreshConnectionKeyCodes = shortcuts.get("CONNECTION_TREE_REFRESH_CONNECTION");
    // Runs after the loop, so the legacy entry replaces whatever was loaded under
    // CONNECTION_TREE_REFRESH_ALL itself. For example, if both names are present, the legacy codes
    // win.
    if(refreshConnectionKeyCodes != null) {
      customShortcuts.put(MainMenuAction.CONNECTION_TREE_REFRESH_ALL, toKeyStrokes(refreshConnectionKeyCodes));
    }
  }

  /**
   * Stream.toList returns an unmodifiable list that keeps the order of the codes, so the first
   * code stays the primary stroke. Because loaded overrides cannot be changed in place,
   * addShortcut and removeShortcut copy the list before editing it.
   */
  private List<KeyStroke> toKeyStrokes(final List<Integer> keyCodes) {
    return keyCodes.stream().map(KeyStroke::fromKeyCode).toList();
  }

  /**
   * Exports the custom shortcuts as a map of key codes.
   *
   * @return map of actions and shortcuts represented by key codes
   */
  public Map<String, List<Integer>> exportKeyCodes() {
    // Only overrides are exported, so actions still at their defaults are absent from the result
    // and keep following the built-in table after a reload. A cleared action exports as an empty
    // list, which loadShortcuts turns back into an empty override, so "no shortcut" survives the
    // round trip. toMap never meets a duplicate key, because enum names are unique.
    return customShortcuts.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().name(), e -> e.getValue().stream().map(KeyStroke::toKeyCode).collect(Collectors.toList())));
  }
  /**
   * Builds the copy through the same name and key-code form used for persistence, so the new
   * registry owns a separate override map with new lists, and later edits to either registry do
   * not show in the other. Whether the copy equals the original depends on KeyStroke.fromKeyCode
   * and toKeyCode reversing each other.
   */
  public ShortcutRegistry copy() {
    final ShortcutRegistry copy = new ShortcutRegistry();
    copy.loadShortcuts(exportKeyCodes());
    return copy;
  }

  /**
   * getOrDefault supplies an empty list for actions missing from the static table, so callers
   * never receive null.
   */
  private List<KeyStroke> defaultsFor(final MainMenuAction mainMenuAction) {
    return defaultShortcuts.getOrDefault(mainMenuAction, Collections.emptyList());
  }

  /**
   * Queries the shortcuts for a given action, and returns them as a list.
   *
   * @param mainMenuAction the action for which shortcuts are requested
   * @return list of key strokes
   */
  public List<KeyStroke> getShortcuts(final MainMenuAction mainMenuAction) {
    // The fallback is computed on every call, even when an override exists, because getOrDefault
    // takes it as an argument. The list returned is the stored instance, not a copy. After
    // addShortcut or removeShortcut it is a modifiable ArrayList owned by the registry, while
    // default and loaded lists are unmodifiable.
    return customShortcuts.getOrDefault(mainMenuAction, defaultsFor(mainMenuAction));
  }

  /**
   * Queries the first key stroke for a given action.
   * @param mainMenuAction the action for which shortcuts are requested
   * @return key stroke built from the first key code
   */
  public KeyStroke getPrimaryKeyStroke(final MainMenuAction mainMenuAction) {
    // Goes through the key code rather than the stored stroke, so the result is rebuilt by
    // fromKeyCode. When the action has no stroke, the argument is SWT.NULL, and the outcome is
    // whatever fromKeyCode makes of that value.
    return KeyStroke.fromKeyCode(getPrimaryKeyCode(mainMenuAction));
  }

  /**
   * Queries the shortcuts for a given action, and returns them as a list.
   * @param mainMenuAction the action for which shortcuts are requested
   * @return list of key codes
   */
  public List<Integer> getKeyCodes(final MainMenuAction mainMenuAction) {
    // Keeps list order, so index 0 is the primary code; each call builds a new list, which the
    // caller may change without affecting the registry.
    return getShortcuts(mainMenuAction).stream().map(KeyStroke::toKeyCode).collect(Collectors.toList());
  }

  /**
   * Queries the first key stroke for a given action, and returns the key code.
   * @param mainMenuAction the action for which shortcuts are requested
   * @return key code, or {@link SWT#NULL} if no shortcut is registered
   */
  public int getPrimaryKeyCode(final MainMenuAction mainMenuAction) {
    // SWT.NULL is zero, so a zero result means the action has no stroke at all, whether it was
    // cleared or never had a default.
    return getKeyCodes(mainMenuAction).stream().findFirst().orElse(SWT.NULL);
  }


  /**
   * Sets the shortcuts for a given action.
   *
   * @param mainMenuAction the action for which shortcuts should be set
   * @param keyStrokes list of shortcuts
   */
  private void setShortcuts(final MainMenuAction mainMenuAction,
                            final List<KeyStroke> keyStrokes) {
    // Stores the given list as is, without copying. Callers in this class pass either a list they
    // have just built or the shared empty list, so no other code holds a reference to it at that
    // point.
    customShortcuts.put(mainMenuAction, keyStrokes);
  }

  /**
   * Adds a shortcut to the list of shortcuts for a given action.
   *
   * @param mainMenuAction the action for which a shortcut should be added
   * @param keyStroke the shortcut to add
   */
  public void addShortcut(final MainMenuAction mainMenuAction,
                          final KeyStroke keyStroke) {
    // Starts from the effective list, so adding to an action still at its defaults copies those
    // defaults into the override. For example, GENERAL_UNDO defaults to [MOD1+Z]; adding Ctrl+Y
    // stores [MOD1+Z, Ctrl+Y], and from then on the action ignores the default table until
    // resetShortcuts.
    final List<KeyStroke> shortcuts = new ArrayList<>(getShortcuts(mainMenuAction));
    // The duplicate check relies on KeyStroke.equals. A stroke already present leaves the registry
    // untouched, so an action at its defaults does not gain an override entry from a no-op add.
    if (!shortcuts.contains(keyStroke)) {
      shortcuts.add(keyStroke);
      setShortcuts(mainMenuAction, shortcuts);
    }
  }

  /**
   * Removes a shortcut from the list of shortcuts for a given action.
   *
   * @param mainMenuAction the action for which a shortcut should be removed
   * @param keyStroke the shortcut to remove
   */
  public void removeShortcut(final MainMenuAction mainMenuAction,
                             final KeyStroke keyStroke) {
    // Copied for the same reason as in addShortcut: the effective list may be an unmodifiable
    // default or loaded list.
    final List<KeyStroke> shortcuts = new ArrayList<>(getShortcuts(mainMenuAction));
    if (shortcuts.contains(keyStroke)) {
      // List.remove(Object) drops only the first equal element; loaded lists can hold repeated
      // codes. Removing the last stroke stores an empty list, which hides the defaults, unlike
      // resetShortcuts. For example, removing F5 from COLLECTION_RUN_QUERY leaves [], and the
      // action then has no shortcut at all.
      shortcuts.remove(keyStroke);
      setShortcuts(mainMenuAction, shortcuts);
    }
  }

  /**
   * Clears the list of shortcuts for a given action by storing an empty list,
   * which overrides the defaults.
   *
   * @param mainMenuAction the action for which shortcuts should be cleared
   */
  public void clearShortcuts(final MainMenuAction mainMenuAction) {
    // Collections.emptyList is a shared immutable instance; later addShortcut calls still work
    // because they copy the list before adding.
    setShortcuts(mainMenuAction, Collections.emptyList());
  }

  /**
   * Resets the shortcuts for a given action to default. Internally, the corresponding
   * reference is removed.
   *
   * @param mainMenuAction the action for which the shortcuts should be reset
   */
  public void resetShortcuts(final MainMenuAction mainMenuAction) {
    // Removing the key, rather than storing a copy of the defaults, keeps the action following the
    // default table and keeps it out of exportKeyCodes.
    customShortcuts.remove(mainMenuAction);
  }

  public void clearAll() {
    // After this call every action resolves to its default; loadShortcuts relies on it to start
    // from a blank override map.
    customShortcuts.clear();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    final ShortcutRegistry that = (ShortcutRegistry) o;
    // Compares overrides, not effective shortcuts. For example, on a new registry, adding Ctrl+Y
    // to GENERAL_UNDO and then removing it leaves an override [MOD1+Z] equal to the default, yet
    // the registry no longer equals a new one. List equality is element-wise, so an ArrayList and
    // an immutable list holding the same strokes count as equal.
    return customShortcuts.equals(that.customShortcuts);
  }

  @Override
  public int hashCode() {
    // Hashes the same map that equals compares, so registries that are equal also have equal hash
    // codes.
    return Objects.hash(customShortcuts);
  }
}
