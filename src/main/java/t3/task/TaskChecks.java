package t3.task;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

import t3.utils.export.item.ExportItem;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Checks of a task's units before a run that warn without stopping it.
 */
public final class TaskChecks {

    private TaskChecks() {
    }

    /** Warns about units set to mask their data that have no masking rule; true when none. */
    public static boolean validateItems(Shell shell, List items) {
        StringBuilder message = new StringBuilder();
        int number = 1;
        for (Object o : items) {
            ExportItem item = (ExportItem) o;
            if (item.isMasked() && !hasMaskingRules(item.maskingRules())) {
                message.append("- Unit #").append(number).append(": ").append(item.source().displayName()).append('\n');
            }
            number++;
        }
        if (message.length() == 0) {
            return true;
        }
        Dialogs.showMessage(shell, "Data masking", "These units mask their data but have no masking rule; "
                + "they export their documents unchanged:\n\n" + message, true);
        return false;
    }

    public static boolean hasMaskingRules(Object rules) {
        if (rules instanceof Map) {
            return !((Map) rules).isEmpty();
        }
        return rules instanceof Collection && !((Collection) rules).isEmpty();
    }
}
