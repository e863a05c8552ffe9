/*
 * Picks which UuidRepresentation the program uses for legacy binary subtype 3 UUIDs. The read-only
 * combo maps its selection index to the enum ordinal in both directions.
 */
package t3.utils.gui.dialogs.settings.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.UuidRepresentation;

/**
 * The encoding assumed for legacy UUIDs (binary subtype 3).
 */
public class LegacyUuidPage extends TextPage {
    private final Combo encoding;

    public LegacyUuidPage(final Composite parent) {
        super(parent, "Legacy UUIDs (binary subtype 3) are read and shown with the byte order of this platform:");
        encoding = new Combo(this, SWT.READ_ONLY);
        // Filling the combo in values() order is what lets load() select by ordinal and save()
        // index values() with the combo position.
        for (final UuidRepresentation representation : UuidRepresentation.values()) {
            encoding.add(representation.getPlatformName());
        }
    }

    @Override
    public void load() {
        encoding.select(AppPreferences.getInstance().getUuidRepresentation().ordinal());
    }

    @Override
    public void save() {
        AppPreferences.getInstance().setUuidRepresentation(UuidRepresentation.values()[encoding.getSelectionIndex()]);
    }
}
