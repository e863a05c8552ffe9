/*
 * Converts a row's value to an Instant: it takes the value's string form, normalizes the
 * fractional seconds to milliseconds and parses the result as UTC. A null or unparsable value
 * yields an empty Optional.
 */
package t3.sqlnosql.jdbc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import t3.sqlnosql.jdbc2.ResultRow;

class TimestampConverter implements ValueConverter {

    /**
     * Matches a value with exactly one dot and only digits after it, capturing those digits.
     */
    private java.util.regex.Pattern timestampPattern = Pattern.compile("^[^.]+[.]([0-9]*)$");

    @Override
    public Optional<?> convert(ResultRow value) {

        Object timeObj = value.getValue();

        if (timeObj == null) {
            return Optional.empty();
        }

        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the
        // text is read as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Instant d = null;
        try {
            String s = timeObj.toString();

            Matcher m = timestampPattern.matcher(s);

            // pad or cut the fractional seconds to exactly three digits
            if (m.find()) {
                // A value ending in .5 becomes .500, and one ending in .123456 is cut to .123, to
                // match the SSS pattern. Without a dot nothing changes.
                String ns = m.group(1);
                final int i = ns.length();
                if (i < 3) {
                    s += StringUtils.repeat("0", 3 - i);
                } else if (i > 3) {
                    s = s.substring(0, s.length() - i + 3);
                }
            }

            d = format.parse(s).toInstant();
        } catch (ParseException e) {
            // Unparsable text yields an empty Optional instead of an error.
            return Optional.empty();
        }

        return Optional.of(d);
    }
}
