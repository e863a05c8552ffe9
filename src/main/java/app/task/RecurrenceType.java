/*
 * Lists the recurrence kinds a schedule can use, each with its display text, and registers older
 * XStream type names so that data written under them still reads as this enum.
 */
package app.task;

import com.thoughtworks.xstream.XStream;

public enum RecurrenceType
{
    ONCE("Once"),
    EVERY("Every"),
    DAILY("Daily"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    CUSTOM("Custom");

    private final String displayValue;

    RecurrenceType(String displayValue)
    {
        this.displayValue = displayValue;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public static void registerConverters(XStream xstream){
    	// old IDs
    	xstream.aliasType("t3.f.at", RecurrenceType.class);
    	xstream.aliasType("t3.f.as", RecurrenceType.class);
    	xstream.aliasType("t3.f.au", RecurrenceType.class);
    	xstream.aliasType("TaskTime", RecurrenceType.class);
    	
    }
}
