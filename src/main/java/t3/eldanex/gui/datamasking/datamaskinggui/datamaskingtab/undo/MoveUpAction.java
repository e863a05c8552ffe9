/*
 * Moves the selected masked field up in the masking tree as an undoable command. Each successful
 * move is recorded in a per-instance history and written as a general entry to the secondary log.
 * Move, undo and redo each first check that the data masking feature is enabled, then run their
 * work through the composite's runSync. The composite is cast to UiExecutor, MaskingTreeHolder and
 * LoggingEditor, so it must implement all three or a ClassCastException follows. Undo moves the
 * recorded field back down, and redo moves it up again.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.undo;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Composite;

import app.utils.AppContext;
import app.utils.Feature;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.BaseCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LoggingEditor;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.LogMessage;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskedField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTab;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTreeHolder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.UiExecutor;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.UndoHistory;

public class MoveUpAction extends BaseCommand implements UndoableCommand {

    private final Composite composite;
    /**
     * Static, so one random value is generated when the class loads and is shared by every
     * instance.
     */
    public static final UUID instanceUuid = UUID.randomUUID();
    private final UndoHistory history = new UndoHistory();

    public static MoveUpAction create(Composite composite) {
        return new MoveUpAction(composite);
    }

    private MoveUpAction(Composite composite) {
        this.composite = composite;
    }

    @Override
    public boolean moveUp() {
        if (!AppContext.checkFeature(composite.getShell(), Feature.DATA_MASKING)) {
            return false;
        }

        // Holds the result of the move performed through the executor.
        AtomicBoolean done = new AtomicBoolean(false);

        ((UiExecutor) composite).runSync(() -> {
            // A lambda cannot assign a local boolean, so the result is passed out through the
            // AtomicBoolean.
            done.set(performMoveUp());
        });

        // Read after runSync returns; it stays false if the runnable did not report a move.
        return done.get();
    }

    private boolean performMoveUp() {
        final MaskingTab tab = ((MaskingTreeHolder) composite).getTreeModel();
        final MaskedField field = tab.getSelectedField();
        // With no selection, nothing moves, nothing is recorded and false is returned.
        if (field == null) {
            return false;
        }

        if (moveFieldUp(field, tab)) {
            // Recorded only after a successful move, so the history holds only moves that took
            // place.
            history.record(field);
            ((LoggingEditor) composite).getEditor().getLogs().getSecondary().logGeneral(LogMessage.of("Move up", field.getTarget().getName()));
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void undo() {
        if (!AppContext.checkFeature(composite.getShell(), Feature.DATA_MASKING)) {
            return;
        }

        ((UiExecutor) composite).runSync(this::performUndo);
    }

    private void performUndo() {
        Optional<MaskedField> field = history.undo();
        // An empty history means there is nothing to undo, so no move and no log entry follow.
        if (field.isEmpty()) {
            return;
        }

        MaskedField maskedField = field.get();
        // Undo reverses the move by moving the same field down.
        moveFieldDown(maskedField, ((MaskingTreeHolder) composite).getTreeModel());
        ((LoggingEditor) composite).getEditor().getLogs().getSecondary().logGeneral(LogMessage.of("Undo: Move up", maskedField.getTarget().getName()));
    }

    @Override
    public void redo() {
        if (!AppContext.checkFeature(composite.getShell(), Feature.DATA_MASKING)) {
            return;
        }

        ((UiExecutor) composite).runSync(this::performRedo);
    }

    private void performRedo() {
        Optional<MaskedField> field = history.redo();
        if (field.isEmpty()) {
            return;
        }

        MaskedField maskedField = field.get();
        // Redo repeats the original move on the field the history returns.
        moveFieldUp(maskedField, ((MaskingTreeHolder) composite).getTreeModel());
        ((LoggingEditor) composite).getEditor().getLogs().getSecondary().logGeneral(LogMessage.of("Redo: Move up", maskedField.getTarget().getName()));
    }

}
