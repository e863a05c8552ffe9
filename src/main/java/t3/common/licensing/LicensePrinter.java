/*
 * Writes a license's details as indented label lines to the given consumer. Legacy, usage and
 * trial licenses print their fields, an unsupported item prints a no-license marker, and display
 * items, trial views and empty items print nothing; every visit returns null.
 */
package t3.common.licensing;

import java.util.function.Consumer;

import t3.common.license.LegacyLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.trialsource.TrialView;
import t3.common.licensing.usage.DisplayItem;
import t3.common.licensing.usage.UsageLicense;

class LicensePrinter implements ItemVisitor {

    /**
     * Raw Consumer type; each line is passed as a String.
     */
    final Consumer out;

    LicensePrinter(Consumer out) {
        this.out = out;
    }


    @Override
    public Object visit(LegacyLicense l) {
        out.accept("       > License Holder:  " + l.getCustomerLabel());
        out.accept("       > License Key:     " + l.getRawKey());
        out.accept("       > Notes Fields:    " + l.getNotes());
        out.accept("       > Unique ID:       " + l.getTimestamp());
        out.accept("       > Quantity:        " + l.getLicensedUsers());
        out.accept("       > Valid From:      " + l.getIssueDate());
        out.accept("       > Valid Until:     " + l.getValidUntil());
        return null;
    }

    @Override
    public Object visit(DisplayItem d) {
        return null;
    }

    @Override
    public Object visit(UsageLicense l) {
        out.accept("       > License ID:      " + l.getSha1Hash());
        // Auto-renewing licenses print that marker instead of an expiry date.
        if (l.isAutoRenewing()) {
            out.accept("       > Auto-renewing");
        } else {
            out.accept("       > Valid Until:     " + l.getValidUntil());
        }

        out.accept("       > Seat edition:    " + l.getSeatEdition());
        out.accept("       > Non-commercial:  " + l.isNonCommercial());
        out.accept("       > Project license: " + l.isProjectLicense());
        out.accept("       > Proof of concept:" + l.isProofOfConcept());
        return null;
    }

    @Override
    public Object visit(TrialLicense l) {
        out.accept("       > Expiration Date: " + l.getExpirationDate());
        out.accept("       > Days Remaining:  " + l.getDaysRemaining());
        out.accept("       > Issue Date:      " + l.getIssueDate());
        // A null issue version prints as an empty value instead of throwing.
        out.accept("       > Issue Version:   " + (l.getIssueVersion() != null ? l.getIssueVersion().getVersionString(): ""));
        out.accept("       > Trial Duration:  " + l.getTrialDuration());
        out.accept("       > Is Expired:      " + l.isExpired());
        out.accept("       > Is Renewed:      " + l.isRenewed());
        out.accept("       > Is Reactivated:  " + l.isReactivated());
        return null;
    }

    @Override
    public Object visit(TrialView trial) {
        return null;
    }

    @Override
    public Object visit(UnsupportedLicenseItem r) {
        out.accept("       [NO LICENSE]");
        return null;
    }

    @Override
    public Object visit(EmptyLicenseItem r) {
        return null;
    }

}
