package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.undo;

/** A move that can be undone and redone. */
public interface UndoableCommand {
    boolean moveUp();

    void undo();

    void redo();
}
