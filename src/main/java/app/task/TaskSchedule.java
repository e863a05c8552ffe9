/*
 * Holds the zone every schedule formats and matches in, and turns schedules into plain maps for
 * storage and back. toMap writes the zone id and then merges the subclass's extraMap entries.
 * fromMap reads the zone, picks the subclass from the map's type entry and hands it the whole map.
 */
package app.task;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * When a task runs by itself. The scheduler asks matches() once a minute with the time in the
 * schedule's zone.
 */
public abstract class TaskSchedule
{
    private final ZoneId zone;

    protected TaskSchedule(ZoneId zone)
    {
        this.zone = zone;
    }

    public ZoneId getZone()
    {
        return zone;
    }

    public String formatDate(Instant instant)
    {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(instant.atZone(zone));
    }

    public String formatTime(Instant instant)
    {
        return DateTimeFormatter.ofPattern("HH:mm").format(instant.atZone(zone));
    }

    public Map toMap()
    {
        Map storage = new HashMap();
        storage.put("zone", zone.getId());
        // Subclass entries go in after the zone and replace it if they use that key; fromMap
        // dispatches on a type entry, so a map only reads back when extraMap supplies one.
        storage.putAll(extraMap());
        return storage;
    }

    public static TaskSchedule fromMap(Map storage)
    {
        ZoneId zone = ZoneId.of((String) storage.get("zone"));
        if (OnceTime.TYPE_SINGULAR.equals(storage.get("type")))
            return new OnceTime(zone, storage);
        if (RecurringTime.TYPE_RECURRING.equals(storage.get("type")))
            return new RecurringTime(zone, storage);
        // A missing or unrecognised type fails here instead of yielding a schedule.
        throw new IllegalArgumentException("Unknown schedule type " + storage.get("type"));
    }

    public abstract Map extraMap();

    public abstract String typeName();

    public abstract String describe();

    public abstract boolean matches(ZonedDateTime dateTime);

    public abstract String getZoneAbbreviation();

    @Override
    public boolean equals(Object o)
    {
        // Only class and zone are compared, so two schedules of one class in one zone are equal
        // here unless a subclass overrides this.
        return o != null && getClass() == o.getClass() && zone.equals(((TaskSchedule) o).zone);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(zone);
    }
}
