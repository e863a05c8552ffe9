package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.CommandHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.DualLogs;

/**
 * State a masking tab shares with its actions: the undo history of its moves and its logs.
 */
public class MaskingTabContext {

    final CommandHistory history;
    private final DualLogs logs = new DualLogs();

    public MaskingTabContext(CommandHistory history) {
        this.history = history;
    }

    public DualLogs getLogs() {
        return logs;
    }
}
