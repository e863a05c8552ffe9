package t3.common.licensing.trialsource;

import java.util.EnumSet;

import app.utils.Edition;
import t3.common.licensing.AppView;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.LicenseStatus;

/** The view when there is neither a licence nor a running trial: the free edition. */
public class TrialView implements AppView {
    @Override
    public LicenseStatus getStatus() {
        return LicenseStatus.none();
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(Edition.FREE);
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
