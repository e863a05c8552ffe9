/*
 * A TextPage with two check boxes: load reads the JSON view cut-off setting from JsonViewSettings
 * and alphabetical sorting from AppPreferences, and save writes each box back to the store it came
 * from.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ad.store.JsonViewSettings;
import t3.utils.prefs.AppPreferences;

/**
 * How documents are shown.
 */
public class AppearancePage extends TextPage {
    private final Button cutoff;
    private final Button alphabetical;

    public AppearancePage(final Composite parent) {
        super(parent, "Choose how documents are shown in the result views.");
        cutoff = checkBox("Cut off long arrays and objects in the JSON view");
        alphabetical = checkBox("Sort fields alphabetically");
    }

    @Override
    public void load() {
        cutoff.setSelection(JsonViewSettings.getInstance().isCutoffArraysAndObjects());
        alphabetical.setSelection(AppPreferences.getInstance().isAlphabeticalSorting());
    }

    @Override
    public void save() {
        // Both values are written on every save, changed or not.
        JsonViewSettings.getInstance().setCutoffArraysAndObjects(cutoff.getSelection());
        AppPreferences.getInstance().setAlphabeticalSorting(alphabetical.getSelection());
    }
}
