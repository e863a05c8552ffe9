/*
 * A repeating schedule that keeps only the hour, minute, weekday and day of month of its first
 * run, and tests each moment against them. matches always compares the minute, compares the hour
 * except for the hourly kind, and adds the weekday or day of month for weekly or monthly. The
 * fields round-trip through a map tagged "recurring". describe builds the text shown for the
 * schedule.
 */
package app.task;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A repeating schedule: every hour at a minute, or daily, weekly (on the weekday of the first
 * run) or monthly (on its day of the month) at a time, in the schedule's zone.
 */
public final class RecurringTime extends TaskSchedule
{
    public static final String TYPE_RECURRING = "recurring";

    private final RecurrenceType recurrence;
    private final int hour;
    private final int minute;
    private final DayOfWeek dayOfWeek;
    private final int dayOfMonth;

    public RecurringTime(ZoneId zone, RecurrenceType recurrence, ZonedDateTime first)
    {
        this(zone, recurrence, first.getHour(), first.getMinute(), first.getDayOfWeek(), first.getDayOfMonth());
    }

    /**
     * Only the four repeating kinds are accepted and any other RecurrenceType throws. The numbers
     * are stored as given, with no range check.
     */
    private RecurringTime(ZoneId zone, RecurrenceType recurrence, int hour, int minute, DayOfWeek dayOfWeek, int dayOfMonth)
    {
        super(zone);
        if (recurrence != RecurrenceType.EVERY && recurrence != RecurrenceType.DAILY
                && recurrence != RecurrenceType.WEEKLY && recurrence != RecurrenceType.MONTHLY)
            throw new IllegalArgumentException("Not a repeating schedule: " + recurrence);
        this.recurrence = recurrence;
        this.hour = hour;
        this.minute = minute;
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
    }

    RecurringTime(ZoneId zone, Map storage)
    {
        // Unboxing throws NullPointerException if a numeric key is absent. valueOf throws on an
        // unknown name.
        this(zone, RecurrenceType.valueOf((String) storage.get("recurrence")), (Integer) storage.get("hour"),
                (Integer) storage.get("minute"), DayOfWeek.valueOf((String) storage.get("dayOfWeek")), (Integer) storage.get("dayOfMonth"));
    }

    @Override
    public Map extraMap()
    {
        Map storage = new HashMap();
        storage.put("type", TYPE_RECURRING);
        storage.put("recurrence", recurrence.name());
        storage.put("hour", hour);
        storage.put("minute", minute);
        // All five fields are written for every kind, so a daily schedule still stores the weekday
        // and day of month of its first run.
        storage.put("dayOfWeek", dayOfWeek.name());
        storage.put("dayOfMonth", dayOfMonth);
        return storage;
    }

    @Override
    public String typeName() { return recurrence.getDisplayValue(); }

    @Override
    public String describe()
    {
        String at = String.format("%02d:%02d", hour, minute);
        switch (recurrence)
        {
            // Example: minute 5 gives "every hour at minute 05".
            case EVERY: return String.format("every hour at minute %02d", minute);
            case DAILY: return "daily at " + at;
            case WEEKLY: return "weekly on " + dayOfWeek + " at " + at;
            default: return "monthly on day " + dayOfMonth + " at " + at;
        }
    }

    @Override
    public boolean matches(ZonedDateTime time)
    {
        // Example: weekly at 09:30 on MONDAY matches only Monday at 09:30. Hourly at minute 30
        // matches 09:30, 10:30 and so on, on any day.
        boolean atTime = time.getMinute() == minute && (recurrence == RecurrenceType.EVERY || time.getHour() == hour);
        switch (recurrence)
        {
            case WEEKLY: return atTime && time.getDayOfWeek() == dayOfWeek;
            case MONTHLY: return atTime && time.getDayOfMonth() == dayOfMonth;
            default: return atTime;
        }
    }

    @Override
    public String getZoneAbbreviation()
    {
        return getZone().getId();
    }

    @Override
    public boolean equals(Object o)
    {
        // Zone-level state is compared through super.equals, then every field kept here.
        return super.equals(o) && recurrence == ((RecurringTime) o).recurrence && hour == ((RecurringTime) o).hour
                && minute == ((RecurringTime) o).minute && dayOfWeek == ((RecurringTime) o).dayOfWeek
                && dayOfMonth == ((RecurringTime) o).dayOfMonth;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, so equal schedules share a hash.
        return Objects.hash(super.hashCode(), recurrence, hour, minute, dayOfWeek, dayOfMonth);
    }
}
