/*
 * Forwards undo and redo requests to the single UndoableCommand given at construction and keeps no
 * history of its own.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.undo.UndoableCommand;

/**
 * Undo and redo of a tab's undoable command.
 */
public class CommandHistory {

    private final UndoableCommand command;

    public CommandHistory(UndoableCommand command) {
        this.command = command;
    }

    public void perform(UndoAction action) {
        // Any action other than UNDO, null included, leads to a redo.
        if (action == UndoAction.UNDO) {
            command.undo();
        } else {
            command.redo();
        }
    }
}
