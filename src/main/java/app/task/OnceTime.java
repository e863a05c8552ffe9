/*
 * Describes a schedule that fires once, at a wall-clock minute given by year, month, day, hour and
 * minute in the zone held by TaskSchedule. matches compares those five fields with a candidate
 * time. describe and getZoneAbbreviation turn them into text in that zone. toMap and the package
 * constructor turn them into a map and back.
 */
package app.task;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class OnceTime extends TaskSchedule
{
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;

    /**
     * Values are stored unchecked; an impossible date such as month 13 only fails later, when
     * describe, toLocalDateTime or getZoneAbbreviation build a java.time value and throw
     * DateTimeException.
     */
    public OnceTime(ZoneId zone, int year, int month, int day, int hour, int minute)
    {
        super(zone);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /* packaged */ OnceTime(ZoneId zone, Map storage)
    {
        // Each key must be present; a missing one makes its Integer unboxing throw
        // NullPointerException.
        this
        (
            zone, (Integer)storage.get("year"), (Integer)storage.get("month"),
            (Integer)storage.get("day"), (Integer)storage.get("hour"), (Integer)storage.get("minute")
        );
    }

    @Override
    public Map extraMap()
    {
        return Collections.emptyMap();
    }

    public int getYear()
    {
        return year;
    }

    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    @Override
    public String typeName() { return "once"; }

    @Override
    public String describe()
    {
        ZonedDateTime zdt = ZonedDateTime.of(year, month, day, hour, minute, 0, 0, getZone());
        Instant starts = zdt.toInstant();
        String startDate = formatDate(starts);
        String startTime = formatTime(starts);
        return String.format("on %s at %s", startDate, startTime);
    }

    @Override
    public String toString()
    {
        return describe();
    }

    @Override
    public boolean matches(ZonedDateTime dateTime)
    {
        // Fields are compared as given, with no zone conversion and no seconds: a time whose local
        // fields read 14:30:45 on the stored day matches a schedule for 14:30.
        return year == dateTime.getYear() &&
               month == dateTime.getMonthValue() &&
               day == dateTime.getDayOfMonth() &&
               hour == dateTime.getHour() &&
               minute == dateTime.getMinute();
    }

    @Override
    public Map toMap()
    {
        Map storage = super.toMap();
        // The stored type tag is TYPE_SINGULAR, not the value typeName returns.
        storage.put("type", TYPE_SINGULAR);
        storage.put("year", year);
        storage.put("month", month);
        storage.put("day", day);
        storage.put("hour", hour);
        storage.put("minute", minute);
        return storage;
    }

    public LocalDateTime toLocalDateTime()
    {
        return LocalDateTime.of(year, month, day, hour, minute);
    }

    @Override
    public String getZoneAbbreviation()
    {
        LocalDateTime ldt = toLocalDateTime();
        // Pattern z yields the zone's short name for the scheduled date itself, so it follows that
        // date's daylight-saving offset.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("z");
        return ldt.atZone(getZone()).format(format);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // super.equals also takes part, so two schedules with the same fields but different
        // TaskSchedule state are unequal.
        if (!super.equals(o))
            return false;
        OnceTime onceTime = (OnceTime) o;
        return year == onceTime.year &&
               month == onceTime.month &&
               day == onceTime.day &&
               hour == onceTime.hour &&
               minute == onceTime.minute;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), year, month, day, hour, minute);
    }

    public static final String TYPE_SINGULAR = "singular";
}
