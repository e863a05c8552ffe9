package app.task;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Shell;

import t3.utils.export.units.ImportUnit;
import t3.utils.gui.dialogs.Dialogs;

/**
 * Checks that the saved connections an import reads from still exist.
 */
final class ImportValidation
{
    private ImportValidation() { }

    /** True when no connection in the list is missing (a deleted saved connection is null). */
    static boolean allValid(List connections)
    {
        return connections.stream().allMatch(Objects::nonNull);
    }

    static void showConnectionDetails(Shell owner, List<ImportUnit> units)
    {
        StringBuilder missing = new StringBuilder();
        for (ImportUnit unit : units)
        {
            if (unit.getSource() == null || unit.getSource().getConnection() == null)
                missing.append("Source of: ").append(unit.describe()).append('\n');
            if (unit.getTarget() == null || unit.getTarget().getConnection() == null)
                missing.append("Target of: ").append(unit.describe()).append('\n');
        }
        if (missing.length() > 0)
            Dialogs.showMessage(owner, "Missing Connections", "These connections no longer exist:\n\n" + missing, true);
    }
}
