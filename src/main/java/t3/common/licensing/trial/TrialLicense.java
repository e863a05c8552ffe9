package t3.common.licensing.trial;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.EnumSet;

import app.utils.AppContext;
import app.utils.Edition;
import t3.common.licensing.AppView;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.LicenseStatus;
import t3.utils.connman.version.Version;

/**
 * A time-limited trial of one edition, installed locally. It runs from its issue date to its
 * expiration date (that day included). A reactivated trial is one installed again for a newer
 * minor version; the user may also deactivate a trial and reactivate it until it ends.
 */
public class TrialLicense implements AppView {
    private final Edition edition;
    private final LocalDate issueDate;
    private final LocalDate expirationDate;
    private final Version issueVersion;
    private final boolean reactivated;
    private final boolean renewed;
    private final boolean deactivated;

    public TrialLicense(Edition edition, LocalDate issueDate, LocalDate expirationDate, Version issueVersion,
                        boolean reactivated, boolean renewed, boolean deactivated) {
        this.edition = edition;
        this.issueDate = issueDate;
        this.expirationDate = expirationDate;
        this.issueVersion = issueVersion;
        this.reactivated = reactivated;
        this.renewed = renewed;
        this.deactivated = deactivated;
    }

    /**
     * An ended trial may be reactivated once per minor version: not for the version it was
     * issued (or last reactivated) for.
     */
    public boolean canReactivateFor(Version version) {
        return isExpired() && (issueVersion == null || !issueVersion.isSameMinor(version) && version.isAtLeast(issueVersion));
    }

    /** A trial is renewed (extended) at most once. */
    public boolean canRenew() {
        return !renewed;
    }

    /** The last week of a trial that has not been renewed yet. */
    public boolean needsRenewal() {
        return canRenew() && !isExpired() && getDaysRemaining() <= 7;
    }

    @Override
    public boolean isExpired() {
        return LocalDate.now().isAfter(expirationDate);
    }

    public boolean isEnded() {
        return isExpired();
    }

    /** Days from today to the expiration date; 0 on the last day, negative after it. */
    public int getDaysRemaining() {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), expirationDate);
    }

    /** The trial length in days. */
    public int getTrialDuration() {
        return (int) ChronoUnit.DAYS.between(issueDate, expirationDate);
    }

    public boolean isReactivated() {
        return reactivated;
    }

    public boolean isRenewed() {
        return renewed;
    }

    public boolean isExtended() {
        return renewed;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public Version getIssueVersion() {
        return issueVersion;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public LocalDate getExpirationDate() {
        return expirationDate;
    }

    public LocalDate getEndDate() {
        return expirationDate;
    }

    @Override
    public LocalDate getExpiryDate() {
        return expirationDate;
    }

    @Override
    public LicenseStatus getStatus() {
        if (isExpired()) {
            return LicenseStatus.expired("Trial ended on " + expirationDate);
        }
        if (deactivated) {
            return LicenseStatus.error("Trial deactivated");
        }
        return LicenseStatus.ok("Trial");
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(edition);
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public String getDisplayName() {
        return AppContext.getAppName() + " Full Product Trial";
    }

    @Override
    public Object accept(ItemVisitor visitor) {
        return visitor.visit(this);
    }
}
