/*
 * Builds a confirmation from a count and a noun, adding a plain "s" for the plural, and asks it
 * through Dialogs.confirm. The typed helpers only fix the noun, and the phase picks the schedule
 * or run wording.
 */
package app.tasks.ui;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.Dialogs;

/**
 * Confirmations asked before a job runs or is scheduled.
 */
public final class JobDialogs {
    private JobDialogs() {
    }

    public static boolean confirmImport(Shell owner, int units, JobPhase phase) {
        return confirmRun(owner, "import", units, phase);
    }

    public static boolean confirmComparisons(Shell owner, int pairs, JobPhase phase) {
        return confirmRun(owner, "comparison", pairs, phase);
    }

    public static boolean confirmReschema(Shell owner, int units, JobPhase phase) {
        return confirmRun(owner, "reschema unit", units, phase);
    }

    public static boolean confirmRun(Shell owner, int units, JobPhase phase) {
        return confirmRun(owner, "export unit", units, phase);
    }

    public static boolean confirmRun(Shell owner, String what, int count, JobPhase phase) {
        // For example, 1 and "import" give "1 import", and 3 and "reschema unit" give "3 reschema
        // units"; 0 also takes the plural.
        String items = count + " " + what + (count == 1 ? "" : "s");
        // Any phase other than JOB_SCHEDULING, null included, gets the run-now wording.
        return phase == JobPhase.JOB_SCHEDULING
                ? Dialogs.confirm(owner, "Schedule Task", "Schedule the task to run " + items + "?")
                : Dialogs.confirm(owner, "Run Task", "Run " + items + " now?");
    }
}
