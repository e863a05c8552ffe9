/*
 * Holds the fields of one licence seat and derives its status from them. A null expiry date marks
 * a lifetime licence, and every other dated licence counts as a subscription. getStatus is
 * computed again on each call from the current date, so the same object can report Active one day
 * and expired the next. The edition set and display name are both built from the seat edition.
 */
package t3.common.licensing.usage;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.EnumSet;

import app.utils.Edition;
import t3.common.lic2.CryptoUtils;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.LicenseState;
import t3.common.licensing.LicenseStatus;

/**
 * A seat of a licence assigned to the signed-in account by the account service. Lifetime
 * licences have no expiry date.
 */
public class UsageLicense implements LicenseState {
    private final String licenseId;
    private final Edition seatEdition;
    /**
     * Null for a lifetime licence. isLifetime, isSubscription and getStatus all branch on this
     * null.
     */
    private final LocalDate validUntil;
    private final boolean autoRenewing;
    private final boolean nonCommercial;
    private final boolean projectLicense;
    private final boolean proofOfConcept;

    public UsageLicense(String licenseId, Edition seatEdition, LocalDate validUntil, boolean autoRenewing,
                        boolean nonCommercial, boolean projectLicense, boolean proofOfConcept) {
        this.licenseId = licenseId;
        this.seatEdition = seatEdition;
        this.validUntil = validUntil;
        this.autoRenewing = autoRenewing;
        this.nonCommercial = nonCommercial;
        this.projectLicense = projectLicense;
        this.proofOfConcept = proofOfConcept;
    }

    /**
     * Hashes the UTF-8 bytes of the licence id, passed to CryptoUtils.sha1 as a single-element
     * byte array, and upper-cases the result. A null licenceId would fail here.
     */
    public String getSha1Hash() {
        return CryptoUtils.sha1(new byte[][]{licenseId.getBytes(StandardCharsets.UTF_8)}).toUpperCase();
    }

    public Edition getSeatEdition() {
        return seatEdition;
    }

    public boolean isLifetime() {
        return validUntil == null;
    }

    @Override
    public LocalDate getExpiryDate() {
        return validUntil;
    }

    @Override
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isNonCommercial() {
        return nonCommercial;
    }

    @Override
    public boolean isProjectLicense() {
        return projectLicense;
    }

    public boolean isProofOfConcept() {
        return proofOfConcept;
    }

    @Override
    public boolean isSubscription() {
        // Always the opposite of isLifetime. A dated licence is a subscription whether or not it
        // renews itself.
        return !isLifetime();
    }

    @Override
    public LicenseStatus getStatus() {
        // A licence expires only if it has a date, does not renew itself, and today is strictly
        // after that date. On the expiry day itself it is still Active, and it turns expired the
        // next day. An auto-renewing licence stays Active even once its date has passed.
        if (!isLifetime() && !autoRenewing && LocalDate.now().isAfter(validUntil)) {
            return LicenseStatus.expired("License expired on " + validUntil);
        }
        return LicenseStatus.ok("Active");
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(seatEdition);
    }

    @Override
    public String getDisplayName() {
        // The edition's full display string followed by " license".
        return seatEdition.getFullAppDisplayString() + " license";
    }

    @Override
    public Object accept(ItemVisitor visitor) {
        return visitor.visit(this);
    }
}
