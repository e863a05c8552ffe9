/*
 * Licence item for having no licence: its status is none, and isNone is true. Its edition set is
 * empty, so the inherited getEdition yields FREE. A visitor is sent to its overload for this
 * class.
 */
package t3.common.licensing;

import java.util.EnumSet;

import app.utils.Edition;

/** The item a source gives when it holds no licence. */
public class EmptyLicenseItem implements AppView {
    @Override
    public LicenseStatus getStatus() {
        return LicenseStatus.none();
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.noneOf(Edition.class);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public String getDisplayName() {
        return "No license";
    }

    @Override
    public Object accept(ItemVisitor visitor) {
        return visitor.visit(this);
    }
}
