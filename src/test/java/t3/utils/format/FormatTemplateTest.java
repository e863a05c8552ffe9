/*
 * Checks the format templates and small option enums of the formatting package. The wrap helper
 * joins each template's prefix and suffix around a sample value, and the result is compared with
 * the expected shell text. The boolean flags of the timestamp and array-name options are checked,
 * and the special-value lookup is shown to fall back to UNDEFINED.
 */
package t3.utils.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FormatTemplateTest {

    /**
     * Joins prefix, value and suffix in that order, the way a template surrounds a rendered value;
     * for example, the plain symbol template around "abc" must give Symbol(abc).
     */
    private static String wrap(String prefix, String suffix, String value) {
        return prefix + value + suffix;
    }

    @Test
    void templatesWrapValuesInTheirShellForms() {
        DateFormatTemplate date = DateFormatTemplate.createIsoDate();
        assertEquals("ISODate(\"2024-01-02\")", wrap(date.getPrefix(), date.getSuffix(), "2024-01-02"));
        SymbolFormatTemplate symbol = SymbolFormatTemplate.createQuotedSymbol();
        assertEquals("Symbol(\"abc\")", wrap(symbol.getPrefix(), symbol.getSuffix(), "abc"));
        SymbolFormatTemplate plain = SymbolFormatTemplate.createSymbol();
        // Both symbol cases pass the value without quotes, so the quotes in the quoted form must
        // come from that template's own prefix and suffix.
        assertEquals("Symbol(abc)", wrap(plain.getPrefix(), plain.getSuffix(), "abc"));
        TimestampFormatTemplate object = TimestampFormatTemplate.createTimestampObject();
        assertEquals("Timestamp({ t: 5 })", wrap(object.getPrefix(), object.getSuffix(), "5"));
        TimestampFormatTemplate extended = TimestampFormatTemplate.createExtendedTimestamp();
        // The extended form nests the value two objects deep, so its suffix has to close both
        // braces.
        assertEquals("{ \"$timestamp\" : { \"t\" : 5 } }", wrap(extended.getPrefix(), extended.getSuffix(), "5"));
    }

    @Test
    void onlyTheQuotedDateTimeTemplateTransformsTimestamps() {
        assertTrue(TimestampFormatTemplate.createQuotedDateTime().usesDateTimeTransformation());
        assertFalse(TimestampFormatTemplate.createTimestamp().usesDateTimeTransformation());
        // A template built with a null transformation argument reports no date-time
        // transformation, so it behaves like keeping the timestamp.
        assertFalse(TimestampFormatTemplate.of("(", ")", null).usesDateTimeTransformation());
        assertTrue(TimestampTransformation.TRANSFORM_TO_DATETIME.shouldTransform());
        assertFalse(TimestampTransformation.KEEP_AS_TIMESTAMP.shouldTransform());
        assertTrue(ArrayFieldNameOption.INCLUDE_ARRAY_FIELD_NAMES.shouldUseArrayFieldNames());
        assertFalse(ArrayFieldNameOption.OMIT_ARRAY_FIELD_NAMES.shouldUseArrayFieldNames());
    }

    @Test
    void specialValuesFallBackToUndefined() {
        assertEquals(JsSpecialValue.NULL, JsSpecialValue.fromString("null"));
        // The lookup is case-sensitive: upper-case NULL and a null argument both give UNDEFINED
        // instead of throwing.
        assertEquals(JsSpecialValue.UNDEFINED, JsSpecialValue.fromString("NULL"));
        assertEquals(JsSpecialValue.UNDEFINED, JsSpecialValue.fromString(null));
    }
}
