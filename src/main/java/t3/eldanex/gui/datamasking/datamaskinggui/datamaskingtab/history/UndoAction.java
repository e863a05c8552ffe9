/*
 * The two requests that CommandHistory.perform tells apart: undo or redo.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history;

public enum UndoAction {
    UNDO, REDO
}
