/*
 * Checks LegacyLicense parsing of pipe-separated licence strings in two layouts, a plain
 * nine-field one and one prefixed with "v1", and checks that a parsed licence writes back the same
 * text. Malformed input makes parse return null, except an over-long customer name, which throws.
 * Further tests cover edition codes, the order in which status rules apply, field checks that
 * return a corrected value, and the id hash of the raw key. Every parse uses a shared context
 * built with a null edition, except one status case that builds an ENTERPRISE context.
 */
package t3.common.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

import app.utils.Edition;
import t3.common.licensing.LicenseContextBuilder;

class LegacyLicenseTest {
    /**
     * Shared by every parse in this class except the ENTERPRISE case in the status test.
     */
    private static final LicenseContext ANY = new LicenseContextBuilder(null).build();

    private static LegacyLicense parse(String plain) {
        return LegacyLicense.parse(ANY, plain);
    }

    @Test
    void nineFieldFormatParsesAndWritesBack() {
        LegacyLicense l = parse("125|0|5|true|Ada|Analytical Ltd|01.02.2024|31.01.2099|01.01.2000 00:00:00");

        assertEquals(EnumSet.of(Edition.PRO, Edition.CORE, Edition.ENTERPRISE), l.getEditions());
        assertEquals(Edition.ENTERPRISE, l.getEdition());
        assertEquals(5, l.getLicensedUsers());
        assertTrue(l.isSubscription());
        assertEquals("Analytical Ltd [Ada]", l.getCustomerLabel());
        assertEquals(LocalDate.of(2024, 2, 1), l.getIssueDate());
        assertEquals(LocalDate.of(2099, 1, 31), l.getExpiryDate());
        // A round trip of write, reparse and write must give identical text, so the writer has to
        // emit every field the parser reads back.
        assertEquals(l.toLegacyString(), parse(l.toLegacyString()).toLegacyString());
        assertEquals("Active", l.getStatus().getTitle());
    }

    @Test
    void versionOneFormatParsesVolumeLicencesNotesAndAnEmptyCompany() {
        // In this layout the third field "sl" marks a volume licence with zero users. "shared
        // managed" is the notes field that sets both flags, and the empty field before "_" is the
        // customer company.
        LegacyLicense l = parse("v1|8|sl|false|171224/10:00:00.000|01.02.2024|31.01.2099|shared managed|Ada||_");
        assertTrue(l.isVolumeLicense());
        assertEquals(0, l.getLicensedUsers());
        assertEquals(EnumSet.of(Edition.PROFESSIONAL), l.getEditions());
        assertEquals("171224/10:00:00.000", l.getTimestamp());
        assertTrue(l.isShared() && l.isManaged());
        assertEquals("", l.getCustomerCompany());
        assertEquals(l.toLicenseString(), parse(l.toLicenseString()).toLicenseString());
        // A "v1" string is not version two or higher, while "v2|x" in the next test is, even
        // though it would not parse.
        assertFalse(LegacyLicense.isVersionTwoOrHigher(l.toLicenseString()));
    }

    @Test
    void malformedStringsAreRejected() {
        // Each message names the one field that makes its string invalid.
        assertNull(parse("1|0|5|true|Ada|Co|01.02.2024|31.01.2099"), "8 fields");
        assertNull(parse("x|0|5|true|Ada|Co|01.02.2024|31.01.2099|z"), "edition code");
        assertNull(parse("1|0|5|true|Ada|Co|2024-02-01|31.01.2099|z"), "date format");
        assertNull(parse("v1|1|many|true|t|01.02.2024|31.01.2099|n|Ada|Co|_"), "user count");
        // The "v2" prefix passes isVersionTwoOrHigher but is still refused by this parser, which
        // returns null.
        assertNull(parse("v2|1|5|true|t|01.02.2024|31.01.2099|n|Ada|Co|_"), "unknown version");
        assertTrue(LegacyLicense.isVersionTwoOrHigher("v2|x"));
        // Unlike the cases above, a 49-character customer name throws instead of returning null.
        assertThrows(IllegalArgumentException.class,
                () -> parse("1|0|5|true|" + "N".repeat(49) + "|Co|01.02.2024|31.01.2099|z"));
    }

    @Test
    void editionDigitsMapToEditionsAndUnmappedCodesGiveNone() {
        LegacyLicense l = new LegacyLicense(ANY);
        // Code 37 yields PRO alone, while 906 and 0 yield an empty set rather than an error.
        l.setEditionCode(37);
        assertEquals(EnumSet.of(Edition.PRO), l.getEditions());
        l.setEditionCode(906);
        assertTrue(l.getEditions().isEmpty());
        l.setEditionCode(0);
        assertTrue(l.getEditions().isEmpty());
    }

    @Test
    void statusRulesApplyInOrder() {
        // The expiry date lies in the past, so an expiry status would also fit, but the "blocked"
        // note is checked first and wins.
        LegacyLicense core = parse("2|0|1|true|Ada|Co|01.02.2024|01.01.2000|z");
        core.setNotes("blocked");
        assertEquals("License blocked", core.getStatus().getTitle());
        assertFalse(core.isAllowed());

        LegacyLicense subscription = parse("1|0|1|true|Ada|Co|01.02.2024|01.01.2020|z");
        assertTrue(subscription.getStatus().getTitle().startsWith("License expired on"));

        // With subscription off, a past date means the upgrade period ended rather than the
        // licence, and moving the date forward makes the status valid again.
        LegacyLicense perpetual = parse("1|0|1|false|Ada|Co|01.02.2024|01.01.2020|z");
        assertEquals("Your free upgrade period has expired", perpetual.getStatus().getTitle());
        perpetual.setExpiryDate(LocalDate.of(2099, 1, 1));
        assertTrue(perpetual.getStatus().isValid());

        // Edition code 1 under an ENTERPRISE context gives an invalid-key status even though both
        // dates are fine.
        LegacyLicense pro = LegacyLicense.parse(new LicenseContextBuilder(Edition.ENTERPRISE).build(),
                "1|0|1|true|Ada|Co|01.02.2024|01.01.2099|z");
        assertFalse(pro.getStatus().isValid());
        assertTrue(pro.getStatus().getTitle().startsWith("License key not valid"));
    }

    @Test
    void fieldChecksCorrectTheValueAndJoinTheirMessages() {
        // Sixty characters holding twenty pipes: each pipe becomes '-' and the result is cut to 40
        // characters, which is "a-b" thirteen times plus "a". Both errors are joined, with the
        // length message first.
        ValidationResult r = LegacyLicense.validateCustomerName("a|b".repeat(20));
        assertFalse(r.isValid());
        assertEquals("a-b".repeat(13) + "a", r.getValue());
        assertTrue(r.getErrorMessage().startsWith("customerName is too long"), r.getErrorMessage());
        assertTrue(r.getErrorMessage().contains("cannot contain the character '|'"));
        assertTrue(LegacyLicense.validateNotes("plain notes").isValid());
        // The setter throws on input that the validator would only correct.
        assertThrows(IllegalArgumentException.class, () -> new LegacyLicense(ANY).setNotes("a|b"));
    }

    @Test
    void licenseIdIsTheUpperCaseSha1OfTheRawKey() {
        LegacyLicense l = new LegacyLicense(ANY);
        l.setRawKey("abc");
        // The expected value is the standard SHA-1 digest of "abc", written in upper-case hex.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", l.getSha1Hash());
    }
}
