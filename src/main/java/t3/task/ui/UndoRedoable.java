package t3.task.ui;

/**
 * A view that forwards Edit > Undo and Redo to what it shows.
 */
public interface UndoRedoable {

    void undo();

    void redo();
}
