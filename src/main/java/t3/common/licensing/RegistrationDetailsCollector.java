/*
 * Visitor that copies registration details into a RegistrationSubmitter's fields from whichever
 * licence item accepts it. Each visit returns null and sets only the fields its item type
 * supplies; the other fields keep whatever they held. Unsupported and empty items set nothing.
 */
package t3.common.licensing;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import t3.common.license.LegacyLicense;
import t3.common.licensing.trial.TrialLicense;
import t3.common.licensing.trialsource.TrialView;
import t3.common.licensing.usage.DisplayItem;
import t3.common.licensing.usage.UsageLicense;

/** Copies the licence details a registration sends into the submitter. */
class RegistrationDetailsCollector implements ItemVisitor {
    private final RegistrationSubmitter submitter;

    RegistrationDetailsCollector(RegistrationSubmitter submitter) {
        this.submitter = submitter;
    }

    /**
     * Converts a date to midnight in the system default time zone. A null date stays null, so
     * missing dates pass through as null.
     */
    private static Date toDate(LocalDate date) {
        return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Override
    public Object visit(LegacyLicense l) {
        submitter.customerName = l.getCustomerName();
        submitter.companyName = l.getCustomerCompany();
        submitter.edition = l.getEdition().name();
        submitter.numberUsers = l.getLicensedUsers();
        submitter.licenseKey = l.getRawKey();
        submitter.validFrom = toDate(l.getIssueDate());
        submitter.validUntil = toDate(l.getExpiryDate());
        return null;
    }

    @Override
    public Object visit(UsageLicense l) {
        // A usage licence counts as one user, and its SHA-1 hash fills the key field. validFrom is
        // not set here.
        submitter.edition = l.getSeatEdition().name();
        submitter.numberUsers = 1;
        submitter.licenseKey = l.getSha1Hash();
        submitter.validUntil = toDate(l.getExpiryDate());
        return null;
    }

    @Override
    public Object visit(DisplayItem d) {
        // Only the edition is known for a display item; the same holds for a trial view below.
        submitter.edition = d.getEdition().name();
        return null;
    }

    @Override
    public Object visit(TrialLicense l) {
        // A trial counts as one user and is dated by its own issue and expiration dates; no key is
        // set.
        submitter.edition = l.getEdition().name();
        submitter.numberUsers = 1;
        submitter.validFrom = toDate(l.getIssueDate());
        submitter.validUntil = toDate(l.getExpirationDate());
        return null;
    }

    @Override
    public Object visit(TrialView l) {
        submitter.edition = l.getEdition().name();
        return null;
    }

    @Override
    public Object visit(UnsupportedLicenseItem l) {
        return null;
    }

    @Override
    public Object visit(EmptyLicenseItem l) {
        return null;
    }
}
