package t3.utils.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class TimeFormats {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.systemDefault());

    private TimeFormats() {
    }

    /** Local date and time, e.g. "2025-01-15 14:30"; an empty text for no instant. */
    public static String formatInstant(Instant instant) {
        return instant == null ? "" : DATE_TIME.format(instant);
    }
}
