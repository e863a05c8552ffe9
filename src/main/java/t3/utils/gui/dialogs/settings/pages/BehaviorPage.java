/*
 * A TextPage with three check boxes whose load and save move values between the boxes and the
 * UserSettings and AppPreferences singletons.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ad.store.UserSettings;
import t3.utils.prefs.AppPreferences;

/**
 * Session restore, exit confirmation and the quickstart.
 */
public class BehaviorPage extends TextPage {
    private final Button restoreSession;
    private final Button confirmExit;
    private final Button quickstart;

    public BehaviorPage(final Composite parent) {
        super(parent, "Choose how the program behaves when it starts and exits.");
        restoreSession = checkBox("Restore the open tabs of the last session on start");
        confirmExit = checkBox("Ask for confirmation before exiting");
        quickstart = checkBox("Enable the Quickstart");
    }

    @Override
    public void load() {
        final Boolean saved = UserSettings.getInstance().getSaveApplicationState();
        // A null stored value shows the AppPreferences default instead; e.g. null with a default
        // of true shows the box checked.
        restoreSession.setSelection(saved != null ? saved : AppPreferences.getInstance().isSaveApplicationStateByDefault());
        // The stored flag is the inverse of the box: skipping confirmation set to true shows it
        // unchecked.
        confirmExit.setSelection(!AppPreferences.getInstance().skipExitConfirmation());
        quickstart.setSelection(AppPreferences.getInstance().isQuickstartEnabled());
    }

    @Override
    public void save() {
        // Save always stores an explicit value, so the default used in load then stops applying.
        UserSettings.getInstance().setSaveApplicationState(restoreSession.getSelection());
        AppPreferences.getInstance().setSkipExitConfirmation(!confirmExit.getSelection());
        AppPreferences.getInstance().setQuickstartEnabled(quickstart.getSelection());
    }
}
