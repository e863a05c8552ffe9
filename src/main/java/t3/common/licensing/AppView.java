package t3.common.licensing;

import java.time.LocalDate;
import java.util.EnumSet;

import app.utils.Edition;

/**
 * One licence item as the program sees it: its editions, its status and what is shown for it.
 */
public interface AppView {
    /** No licence at all. */
    AppView NONE = new EmptyLicenseItem();

    LicenseStatus getStatus();

    /** The licensed editions (an EnumSet of Edition). */
    EnumSet getEditions();

    /** The most valuable licensed edition, FREE when there is none. */
    default Edition getEdition() {
        EnumSet editions = getEditions();
        for (Edition e : Edition.valuesOrderedFromMostToLeastValuable()) {
            if (editions.contains(e)) {
                return e;
            }
        }
        return editions.contains(Edition.ROBO) ? Edition.ROBO : Edition.FREE;
    }

    default boolean isNone() {
        return false;
    }

    default boolean isTrial() {
        return false;
    }

    default boolean isExpired() {
        return getStatus().isExpired();
    }

    default boolean isBasic() {
        return getEdition() == Edition.CORE;
    }

    default boolean isPro() {
        return getEdition() == Edition.PRO;
    }

    default boolean isUltimate() {
        return getEdition() == Edition.ENTERPRISE;
    }

    default boolean isEnterprise() {
        return getEdition() == Edition.PROFESSIONAL;
    }

    default boolean isSubscription() {
        return false;
    }

    default boolean isAllowed() {
        return true;
    }

    default boolean isBlocked() {
        return false;
    }

    default boolean isManaged() {
        return false;
    }

    default boolean isShared() {
        return false;
    }

    default boolean isFree() {
        return getEdition() == Edition.FREE;
    }

    default boolean isLegacy() {
        return false;
    }

    default String getName() {
        return getClass().getSimpleName();
    }

    String getDisplayName();

    /** Calls the visitor's method for this item's class and returns its result. */
    Object accept(ItemVisitor visitor);

    default String getDisplayInfoString() {
        return getDisplayName();
    }

    default LocalDate getExpiryDate() {
        return null;
    }

    default String toCrashReportEditionFieldText() {
        return getEdition().name();
    }
}
