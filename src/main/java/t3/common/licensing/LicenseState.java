package t3.common.licensing;

import java.time.Clock;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * A licence with an expiry: the days left, auto-renewal and project (short-term) licences, which
 * are warned 7 days ahead instead of 28.
 */
public interface LicenseState extends AppView {
    @Override
    LicenseStatus getStatus();

    default boolean isAutoRenewing() {
        return false;
    }

    default boolean isProjectLicense() {
        return false;
    }

    /** Another name for a project licence. */
    default boolean isShortTerm() {
        return isProjectLicense();
    }

    /** Days from today to the expiry date (negative once it has passed). */
    default int getDaysUntilExpiry(Clock clock) {
        LocalDate expiry = getExpiryDate();
        return expiry == null ? Integer.MAX_VALUE : (int) ChronoUnit.DAYS.between(LocalDate.now(clock), expiry);
    }

    default int daysUntilExpiry(Clock clock) {
        return getDaysUntilExpiry(clock);
    }

    /**
     * A subscription expires; for other licences the date ends the period of free updates.
     */
    default boolean hasExpiry() {
        return isSubscription();
    }

    default LocalDate getValidUntil() {
        return getExpiryDate();
    }
}
