package t3.utils.tutorials;

import org.eclipse.swt.custom.CTabFolder;

import eldanex.gui.AppWindow;

/**
 * The in-app tutorials the Help menu names. No tutorial is part of this program; opening one says so.
 */
public enum InAppTutorial {
    AGGREGATION("Aggregation"),
    DATA_MASKING("Data Masking"),
    MIGRATION_TO_SQL("Migration to SQL"),
    MIGRATION_FROM_SQL("Migration from SQL"),
    RESCHEMA("Reschema");

    private final String title;

    InAppTutorial(String title) {
        this.title = title;
    }

    public void createInAppTutorialTab(CTabFolder tabArea) {
        AppWindow.getInstance().openTutorial(title);
    }
}
