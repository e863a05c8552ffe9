package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

/**
 * The fields of recorded moves: undo takes the latest one and makes it available to redo; a new
 * record clears what could be redone.
 */
public class UndoHistory {

    private final Deque<MaskedField> done = new ArrayDeque<>();
    private final Deque<MaskedField> undone = new ArrayDeque<>();

    public void record(MaskedField field) {
        done.push(field);
        undone.clear();
    }

    public Optional<MaskedField> undo() {
        if (done.isEmpty()) {
            return Optional.empty();
        }
        MaskedField field = done.pop();
        undone.push(field);
        return Optional.of(field);
    }

    public Optional<MaskedField> redo() {
        if (undone.isEmpty()) {
            return Optional.empty();
        }
        MaskedField field = undone.pop();
        done.push(field);
        return Optional.of(field);
    }
}
