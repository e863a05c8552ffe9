/*
 * Holds one legacy license's fields, reads and writes them as pipe-separated strings, and derives
 * editions and status from them. parse splits a string on '|' and reads an optional "v<number>"
 * prefix in parseVersion. It then gives an unprefixed 9-field string to parseVersion1 or a "v1"
 * 11-field string to parseVersion2. Both fill a fresh instance through the setters and return null
 * on a wrong field count, number or date. toLicenseString writes the prefixed layout and
 * toLegacyString the unprefixed one. getStatus combines the notes, the expiry date, and the clocks
 * and current edition that the LicenseContext supplies.
 */
package t3.common.license;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

import org.pmw.tinylog.Logger;

import t3.common.licensing.AppView;
import t3.common.licensing.ItemVisitor;
import t3.common.licensing.LicenseContextBuilder;
import t3.common.licensing.LicenseState;
import t3.common.licensing.LicenseStatus;
import t3.common.lic2.CryptoUtils;
import app.utils.Edition;
import app.utils.IdFormatter;
import t3.utils.prefs.AppPreferences;

/**
 * The container class for 3T legacy license information. Dates are written as dd.MM.yyyy.
 *
 * Two plain license string formats are read:
 *
 * Without version prefix (9 fields):
 * [editionCode]|[not used]|[licensedUsers]|[isSubscription]|[customerName]|[customerCompany]|[dateIssued]|[dateExpires]|[not used]
 *
 * Version 1 (11 fields):
 * v1|[editionCode]|[licensedUsers or "sl" for a volume license]|[isSubscription]|[timestamp]|[dateIssued]|[dateExpires]|[notes]|[customerName]|[customerCompany]|_
 *
 * Each digit of the edition code stands for one licensed edition.
 */
public class LegacyLicense implements LicenseState, AppView {
    /**
     * Supplies the current edition and the build and current times that getStatus checks against;
     * the constructor rejects null.
     */
    private final LicenseContext provider;
    /**
     * -1 marks a code that was never set; getEditions treats any value at or below 0 as holding no
     * editions.
     */
    private int editionCode = -1;
    private boolean subscription = false;
    private String rawKey;
    /**
     * Set by the constructor to the creation time; only parseVersion2 replaces it with the text
     * read from the string.
     */
    private String timestamp;
    /**
     * Starts empty rather than null so isSubscriptionType and the LicenseNotes checks can read it
     * before setNotes is called.
     */
    private String notes = "";
    private String customerName = "";
    private String customerCompany = "";
    private LocalDate issueDate;
    private LocalDate expiryDate;
    /**
     * Stays 0 for a volume license read by parseVersion2, because that path never sets it.
     */
    private int licensedUsers;
    private SupportLevel statusType = SupportLevel.UNDEFINED;
    /**
     * When true, toLicenseString writes "sl" in place of the user count.
     */
    private boolean volumeLicense = false;

    // Version written to and expected from current license strings.
    private static final int CURRENT_VERSION = 1;

    public LegacyLicense(LicenseContext provider) {
        Preconditions.checkNotNull(provider);
        this.provider = provider;
        // Day, month and two-digit year, then the time down to milliseconds, always taken in UTC
        // rather than the local zone.
        DateTimeFormatter utcFormatter = DateTimeFormatter.ofPattern("ddMMyy/HH:mm:ss.SSS");
        setTimestamp(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC).format(utcFormatter));
    }

    public String getRawKey() { return this.rawKey; }
    void setRawKey(String rawKey) { this.rawKey = rawKey; }

    @Override
    public boolean isSubscription() { return this.subscription; }

    /**
     * Returns true for a subscription whose notes start with "sub", or whenever the notes start with "annual".
     *
     * @return true for a subscription whose notes start with "sub", or whenever the notes start with "annual"
     */
    public boolean isSubscriptionType() {
        // && binds tighter than ||, so a non-subscription whose notes start with "annual" also
        // returns true. Both prefix checks run on lowercased notes, so "Subscription" on a
        // subscription also matches.
        return this.isSubscription() && this.getNotes().toLowerCase().startsWith("sub") || this.getNotes().toLowerCase().startsWith("annual");
    }
    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }
    public DateTimeFormatter getDateFormatter() { return DateTimeFormatter.ofPattern("dd.MM.yyyy"); }
    /**
     * Yields "-1" when no code was set, and that value is then written into both license string
     * layouts.
     */
    public String getEditionCode() { return Integer.toString(this.editionCode); }
    @Override
    public EnumSet getEditions() {
        // Zero, negative and the unset -1 hold no usable digits, and the sign of a negative code
        // would also fail the digit mapping.
        if (this.editionCode <= 0) {
            return EnumSet.noneOf(Edition.class);
        }

        List list = getEditionsFromCode();
        // EnumSet.copyOf throws IllegalArgumentException on an empty plain collection, so a code
        // whose digits all map to nothing, such as 40, must return here.
        if (list.isEmpty()) return EnumSet.noneOf(Edition.class);

        return EnumSet.copyOf(list);
    }

    private List getEditionsFromCode() {
        List list = new ArrayList();
        // Each decimal digit is mapped on its own, and repeats add duplicates that EnumSet.copyOf
        // collapses; e.g. 152 gives PRO, ENTERPRISE and CORE, while 11 gives PRO once.
        Integer.toString(this.editionCode).chars().forEach(digitAsInt -> {
            // Digits 0, 4, 6 and 9 match no case and add nothing.
            switch (digitAsInt - '0') {
                case 1:
                case 3:
                case 7:
                    list.add(Edition.PRO);
                    break;
                case 2:
                    list.add(Edition.CORE);
                    break;
                case 5:
                    list.add(Edition.ENTERPRISE);
                    break;
                case 8:
                    list.add(Edition.PROFESSIONAL);
                    break;
            }

        });
        return list;
    }


    public void setEditionCode(int editionCode) {
        this.editionCode = editionCode;
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isAllowed() {
        return !this.isBlocked();
    }

    @Override
    public boolean isBlocked() {
        // allMatch is true on an empty stream, so a license with no editions counts here as
        // CORE-only too.
        boolean legacyCoreLicense = this.getEditions().stream().allMatch(edition -> edition == Edition.CORE);
        // Both conditions must hold, so a code like 25 (CORE plus ENTERPRISE) is never blocked
        // whatever its notes say.
        return LicenseNotes.isBlocking(this.notes) && legacyCoreLicense;
    }

    @Override
    public boolean isManaged() {
        return LicenseNotes.isManaged(this.notes);
    }

    @Override
    public boolean isShared() {
        return LicenseNotes.isShared(this.notes);
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public String getName() {
        return "REGISTERED";
    }

    @Override
    public String getDisplayName() {
        return "Studio 3T " + this.getEdition().displayString() + " - 3T Legacy license";
    }

    @Override
    public String getDisplayInfoString() {
        // FULL style in English spells out weekday and month names; the expiry date must be
        // non-null for this format call.
        DateTimeFormatter formatString = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.ENGLISH);
        String displayString = "%s\nFirst name: %s\nLast name: %s\nEmail: %s\nCustomer name: %s\nCompany name: %s\nExpiration date: %s\nLicensed users: %s\nLicensed editions: %s\nLicense status: %s";
        StringBuilder licenseEditions = new StringBuilder();
        // Joins the full display strings of the editions with ", ", giving an empty field when the
        // license has none.
        for( Edition edition : (Iterable<Edition>) this.getEditions()) {
            if(licenseEditions.length() > 0) {
                licenseEditions.append(", ");
            }
            licenseEditions.append(edition.getFullAppDisplayString());
        }

        // First name, last name and email come from the application preferences, not from the
        // license, and the ten arguments fill the placeholders in order.
        return  String.format(
                displayString,
                this.getDisplayName(),
                AppPreferences.getInstance().getFirstName(),
                AppPreferences.getInstance().getLastName(),
                AppPreferences.getInstance().getEmail(),
                this.getCustomerName(),
                this.getCustomerCompany(),
                formatString.format(getExpiryDate()),
                this.isVolumeLicense()? "Volume License" : ("" + this.getLicensedUsers()),
                licenseEditions,
                this.isNone()? "No license details" : this.getStatus().getTitle()
        );
    }

    public String getCustomerName() {
        // Null-safe so display and the string writers never print "null" for a missing name.
        return this.customerName != null? this.customerName : "";
    }

    @Override
    public boolean isLegacy() {
        return true;
    }

    public int getLicensedUsers() {
        return licensedUsers;
    }

    public void setLicensedUsers(int licensedUsers) {
        this.licensedUsers = licensedUsers;
    }

    public boolean isVolumeLicense() {
        return volumeLicense;
    }

    public void setVolumeLicense(boolean volumeLicense) {
        this.volumeLicense = volumeLicense;
    }

    public void setCustomerName(String customerName) throws IllegalArgumentException {
        // Validation runs before the assignment, so a rejected name leaves the previous value in
        // place and the joined check messages become the exception text.
        ValidationResult res = validateCustomerName(customerName);
        if(!res.isValid()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }

        this.customerName = customerName;
    }

    public String getCustomerCompany() {
        return this.customerCompany != null? this.customerCompany : "";
    }

    public void setCustomerCompany(String customerCompany) {
        ValidationResult res = validateCustomerCompany(customerCompany);
        if(!res.isValid()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }

        this.customerCompany = customerCompany;
    }

    /**
     * Length is checked before pipes, so the pipe check sees the already shortened value.
     */
    public static ValidationResult validateCustomerName(String name) {
        return validateField("customerName", name,
                LegacyLicense::checkMaxLength,
                LegacyLicense::checkNoPipe);
    }

    public static ValidationResult validateCustomerCompany(String company) {
        return validateField("customerCompany", company,
                LegacyLicense::checkMaxLength,
                LegacyLicense::checkNoPipe);
    }

    /**
     * Notes have no length limit; only the field separator is refused.
     */
    public static ValidationResult validateNotes(String notes) {
        return validateField("notesField", notes,
                LegacyLicense::checkNoPipe);
    }

    private static ValidationResult checkMaxLength(String fieldName, String value) {
        int maxLen = 48;
        // Example: a 50-character value is rejected and the suggested value is its first 40
        // characters (48 - 8). Only values over 48 reach substring, so the min always picks 40.
        if( value.length() > maxLen ) {
            return ValidationResult.invalid(
                    value,
                    value.substring(0, Math.min(maxLen - 8, value.length())),
                    fieldName + " is too long (longer than " + maxLen + " characters). ");
        }
        return ValidationResult.valid(value);
    }

    private static ValidationResult checkNoPipe(String fieldName, String value) {
        // The pipe is regex alternation, so it must be escaped for replaceAll, while contains
        // below takes it literally.
        String pipe = "\\|";
        // Fields are joined with '|' and parse splits on it, so a pipe inside a value would shift
        // the field count and make parsing return null.
        if( value.contains("|") ) {
            return ValidationResult.invalid(
                    value,
                    value.replaceAll(pipe, "-"),
                    fieldName + " cannot contain the character '|'. ");
        }
        return ValidationResult.valid(value);
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(LocalDate issueDate) {
        this.issueDate = issueDate;
    }

    @Override
    public LocalDate getExpiryDate() {
        return this.expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCustomerLabel() {
        // Reads the raw fields rather than the null-safe getters; with both empty it returns the
        // company as stored. Example: company "C" and name "N" give "C [N]".
        if(Strings.isNullOrEmpty(customerName)) {
            return customerCompany;
        }
        if(Strings.isNullOrEmpty(customerCompany)) {
            return customerName;
        }
        return String.format("%s [%s]", customerCompany, customerName);
    }

    public SupportLevel getStatusType() {
        return statusType;
    }

    public void setStatusType(SupportLevel statusType) {
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        return toLicenseString();
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return this.toLicenseString();
    }

    public String toLicenseString() {
        // Eleven fields; the closing "_" keeps the last field non-empty because String.split drops
        // trailing empty strings, so an empty company would otherwise leave only 10 fields and
        // fail parsing.
        return String.format("v%d|%s|%s|%b|%s|%s|%s|%s|%s|%s|_"
                , CURRENT_VERSION
                , getEditionCode()
                , this.volumeLicense? "sl" : ("" + getLicensedUsers())
                , isSubscription()
                , getTimestamp()
                , getIssueDate() != null? getDateFormatter().format(getIssueDate()) : ""
                , getExpiryDate() != null? getDateFormatter().format(getExpiryDate()) : ""
                , getNotes()
                , getCustomerName()
                , getCustomerCompany()
        );
    }

    public String toLegacyString() {
        // The quantity field is always written as 0.
        int quantity = 0;
        // Nine fields, matching what parseVersion1 expects. Notes, timestamp and the volume flag
        // are not written, so a volume license comes out with its user count, normally 0. The
        // constant last field keeps trailing fields from being dropped on split.
        return String.format("%s|%d|%d|%b|%s|%s|%s|%s|%s"
                , getEditionCode()
                , quantity
                , getLicensedUsers()
                , isSubscription()
                , getCustomerName()
                , getCustomerCompany()
                , getIssueDate() != null? getDateFormatter().format(getIssueDate()) : ""
                , getExpiryDate() != null? getDateFormatter().format(getExpiryDate()) : ""
                , "01.01.2000 00:00:00"
        );
    }

    /**
     * Parses a plain license string.
     *
     * @return LegacyLicense object if it parses, else null.
     */
    static LegacyLicense parse(LicenseContext provider, String plainLicense) {
        // Interior empty fields survive the split, but trailing empty ones are dropped; an empty
        // string gives one empty field and ends in null through the length check.
        String[] fields = splitFields(plainLicense);
        int version = parseVersion(fields);
        // Version 0 covers both a string without "v" prefix and a prefix whose number failed to
        // parse.
        if (0 == version) {
            return parseVersion1(provider, fields);
        } else if (CURRENT_VERSION == version) {
            return parseVersion2(provider, fields);
        }
        // Any other version, such as "v2", is not readable here.
        return null;
    }

    private static String[] splitFields(String plainLicense) {
        return plainLicense.split("\\|");
    }

    private static int parseVersion(String[] fields) {
        int versionFromFile = 0;
        // "v" alone or "vx" throws NumberFormatException, which is logged and leaves the result at
        // 0.
        if (fields.length > 0 && fields[0].startsWith("v")) {
            try {
                versionFromFile = Integer.parseInt(fields[0].substring(1));
            } catch (NumberFormatException e) {
                Logger.error(e, "Failed to read the version of the license file from {0}", fields[0]);
            }
        }
        return versionFromFile;
    }

    /**
     * Determines the version of the given license string.
     *
     * @return      boolean     True if the given license is in version 2 format or higher.
     */
    public static boolean isVersionTwoOrHigher(String licenseString) {
        // True only for prefixes "v2" and above; unprefixed and "v1" strings give false.
        return parseVersion(splitFields(licenseString)) > 1;
    }

    /**
     * Parses a license string without version prefix.
     */
    private static LegacyLicense parseVersion1(LicenseContext provider, String[] fields) {
        LegacyLicense legacyLicense = new LegacyLicense(provider);

        // fields[1] and fields[8] are present in this layout but never read.
        if (fields.length != 9) {
            return null;
        }

        try {
            legacyLicense.setEditionCode(Integer.valueOf(fields[0]));
            legacyLicense.setLicensedUsers(Integer.valueOf(fields[2]));
        } catch (NumberFormatException numEx) {
            Logger.error(numEx, "Number Formatting Issue");
            return null;
        }

        // Only the exact lowercase text "true" sets the flag; anything else, including "TRUE",
        // gives false.
        legacyLicense.setSubscription(fields[3].equals("true"));
        legacyLicense.setCustomerName(fields[4]);
        legacyLicense.setCustomerCompany(fields[5]);
        try {
            // Both dates must match dd.MM.yyyy; an empty field throws DateTimeParseException and
            // the whole parse returns null.
            legacyLicense.setIssueDate(legacyLicense.getDateFormatter().parse(fields[6], LocalDate::from));
            legacyLicense.setExpiryDate(legacyLicense.getDateFormatter().parse(fields[7], LocalDate::from));
        } catch (DateTimeParseException dex) {
            Logger.error(dex, "Date Formatting Issue");
            return null;
        }
        return legacyLicense;
    }

    /**
     * Parses a license string with the "v1" prefix.
     */
    private static LegacyLicense parseVersion2(LicenseContext provider, String[] fields) {
        LegacyLicense legacyLicense = new LegacyLicense(provider);

        if (fields.length != 11) {
            return null;
        }

        try {
            legacyLicense.setEditionCode(Integer.valueOf(fields[1]));
            // "sl" marks a volume license and leaves licensedUsers at 0; any other non-number
            // throws NumberFormatException and the parse returns null.
            if (fields[2].equals("sl")) {
                legacyLicense.setVolumeLicense(true);
            } else {
                legacyLicense.setVolumeLicense(false);
                legacyLicense.setLicensedUsers(Integer.valueOf(fields[2]));
            }
        } catch (NumberFormatException numEx) {
            Logger.error(numEx, "Number Formatting Issue");
            return null;
        }

        legacyLicense.setSubscription(fields[3].equals("true"));
        // Overwrites the creation time the constructor stored.
        legacyLicense.setTimestamp(fields[4]);
        try {
            legacyLicense.setIssueDate(legacyLicense.getDateFormatter().parse(fields[5], LocalDate::from));
            legacyLicense.setExpiryDate(legacyLicense.getDateFormatter().parse(fields[6], LocalDate::from));
        } catch (DateTimeParseException dex) {
            Logger.error(dex, "Date Formatting Issue");
            return null;
        }
        // Split fields can never contain '|', so the notes check cannot reject this value.
        legacyLicense.setNotes(fields[7]);
        legacyLicense.setCustomerName(fields[8]);
        // fields[10], the closing "_" written by toLicenseString, is not read.
        legacyLicense.setCustomerCompany(fields[9]);

        return legacyLicense;
    }

    public void setNotes(String notes) {
        // Rejected notes leave the previous notes unchanged.
        ValidationResult res = validateNotes(notes);
        if(!res.isValid()) {
            throw new IllegalArgumentException(res.getErrorMessage());
        }

        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    @Override
    public Object accept(ItemVisitor v) {
        // Hands this instance to the visitor's LegacyLicense overload and returns whatever the
        // visitor returns.
        return v.visit(this);
    }

    @Override
    public LicenseStatus getStatus() {
        // Checks run in a fixed order and the first match wins, so a blocked license reports
        // blocked even if it has also expired.
        if(this.isBlocked()){
            return LicenseStatus.blocked();
        }
        if (isExpired()) {
            return LicenseStatus.error("License expired on " + IdFormatter.formatDate(getExpiryDate()));
        }
        if (isUpgradeExpired()) {
            return LicenseStatus.error("Your free upgrade period has expired");
        }
        // Skipped when the context has no current edition; otherwise that edition must be among
        // the decoded editions.
        if (provider.getCurrentEdition().isPresent() && ! getEditions().contains(provider.getCurrentEdition().get())) {
            return LicenseStatus.error("License key not valid for this edition of Studio 3T");
        }
        return LicenseStatus.ok("Active");
    }

    public boolean isExpired() {
        // Subscriptions compare the current time in the system zone; isAfter is strict, so on the
        // expiry day itself the license is still valid and it expires the day after.
        return isSubscription() && getLocalDate().isAfter(getExpiryDate());
    }

    private boolean isUpgradeExpired() {
        // Non-subscriptions compare the application build time in UTC, so they stay valid for
        // builds dated up to and including the expiry day, and only newer builds report the
        // upgrade period as over.
        return ! isSubscription() && getUtcDate().isAfter(getExpiryDate());
    }

    private LocalDate getUtcDate() {
        Instant now = provider.getTimeSource().getBuildTime();
        return now.atOffset(ZoneOffset.UTC).toLocalDate();
    }

    private LocalDate getLocalDate() {
        Instant now = provider.getTimeSource().getCurrentTime();
        return now.atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Deprecated
    public static LegacyLicense createDefaultEnterprise() {
        // Only the context is set to ENTERPRISE; the license keeps edition code -1 and so decodes
        // to no editions.
        return new LegacyLicense(new LicenseContextBuilder(Edition.ENTERPRISE).build());
    }

    // Runs each check on the value corrected so far and joins the messages of failed checks.
    private static ValidationResult validateField(final String fieldName, final String value,
                                                  final BiFunction<String, String, ValidationResult>... functions) {
        // The state starts valid with the original value; each failing check replaces it but keeps
        // that original value.
        ValidationResult successState = ValidationResult.valid(value);
        for (BiFunction<String, String, ValidationResult> function : functions) {
            // Each check receives the value as corrected by earlier checks, so corrections build
            // on each other.
            final ValidationResult isValid = function.apply(fieldName, successState.getValue());
            if (!isValid.isValid()) {
                // The messages of failed checks are joined with spaces; e.g. a 50-character name
                // with a pipe fails both checks, is cut to 40 characters and then has its pipes
                // turned into "-".
                successState = ValidationResult.invalid(value, isValid.getValue(), successState.message + " " + isValid.message);
            }
        }
        return successState;
    }

    public String getSha1Hash() {
        // Hashes the UTF-8 bytes of the raw key and uppercases the result; setRawKey must have
        // been called first.
        return CryptoUtils.sha1(new byte[][]{getRawKey().getBytes(StandardCharsets.UTF_8)}).toUpperCase();
    }
}
