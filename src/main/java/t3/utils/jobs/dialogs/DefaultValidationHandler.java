package t3.utils.jobs.dialogs;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.Dialogs;

/**
 * Tells the user how a validated job went: the problems that stopped it, its outcome or its
 * failure.
 */
public class DefaultValidationHandler {

    public void onInvalid(Shell shell, List<String> problems) {
        Dialogs.showError(shell, "Export validation", String.join("\n", problems));
    }

    public void onDone(Shell shell, String outcome) {
        Dialogs.showMessage(shell, "Export", outcome);
    }

    public void onFailure(Shell shell, Throwable error) {
        Dialogs.showError(shell, "Export failed", error);
    }
}
