/*
 * Checks TimestampConverter on text timestamps wrapped in a one-column TIMESTAMP ResultRow,
 * covering how fractions are cut or padded, reading as UTC, and null or unparseable input.
 */
package t3.sqlnosql.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;

import org.junit.jupiter.api.Test;

import t3.sqlnosql.jdbc2.ResultColumn;
import t3.sqlnosql.jdbc2.ResultRow;

class TimestampConverterTest {

    static Object convert(Object value) {
        // Maps an empty Optional to null, so the tests can compare the result against null.
        return new TimestampConverter().convert(new ResultRow(new ResultColumn("t", java.sql.Types.TIMESTAMP, "timestamp"), value)).orElse(null);
    }

    @Test
    void fractionIsPaddedOrCutToMillisecondsAndReadAsUtc() {
        // A fraction of .5 becomes 500 ms, and nine fraction digits .123456789 are cut to their
        // first three, 123 ms.
        assertEquals(Instant.parse("2024-01-02T03:04:05.500Z"), convert("2024-01-02 03:04:05.5"));
        assertEquals(Instant.parse("2024-01-02T03:04:05.123Z"), convert("2024-01-02 03:04:05.123456789"));
    }

    @Test
    void nullAndUnparseableGiveEmpty() {
        assertEquals(null, convert(null));
        // Text that does not parse gives an empty result rather than an exception.
        assertTrue(convert("not a time.1") == null);
    }
}
