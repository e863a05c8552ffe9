/*
 * Holds a fixed licence entry for display: it returns the edition, status, title and info text it
 * was built with and computes nothing. As an AppView it can be listed beside other licence items,
 * and accept lets an ItemVisitor handle it through its own visit overload.
 */
package t3.common.licensing.usage;

import java.util.EnumSet;

import app.utils.Edition;
import t3.common.licensing.AppView;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.LicenseStatus;

/** A licence item that is only shown: a title, an info text, its edition and status. */
public class DisplayItem implements AppView {
    private final Edition edition;
    private final LicenseStatus status;
    private final String displayName;
    private final String info;

    public DisplayItem(Edition edition, LicenseStatus status, String displayName, String info) {
        this.edition = edition;
        this.status = status;
        this.displayName = displayName;
        this.info = info;
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }

    @Override
    public EnumSet getEditions() {
        // Each call builds a new set holding only the one edition, so changing the returned set
        // does not change this item.
        return EnumSet.of(edition);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getDisplayInfoString() {
        return info;
    }

    @Override
    public Object accept(ItemVisitor visitor) {
        // Calls the visit overload for DisplayItem and returns whatever that visitor returns.
        return visitor.visit(this);
    }
}
