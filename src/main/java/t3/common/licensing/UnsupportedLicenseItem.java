package t3.common.licensing;

import java.util.EnumSet;

import app.utils.Edition;

/**
 * What a tier gives when it holds no usable trial record: none at all, or one that failed its
 * integrity check (tampered).
 */
public class UnsupportedLicenseItem implements AppView {
    private final boolean tampered;

    public UnsupportedLicenseItem(boolean tampered) {
        this.tampered = tampered;
    }

    public boolean isTampered() {
        return tampered;
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public LicenseStatus getStatus() {
        return LicenseStatus.none();
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.noneOf(Edition.class);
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
