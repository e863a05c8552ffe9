/*
 * Holds six shell settings with built-in defaults and converts them to and from a string-keyed
 * map. fromMap starts from a fresh instance, so any key missing from the map keeps its field
 * default, while toMap writes the same six keys in a fixed order; a map made by toMap and read
 * back by fromMap gives the same values. Outside this package the values are read only through the
 * getters.
 */
package t3.utils.prefs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The IntelliShell part of the old preferences, read by IntelliShellSettings when it migrates.
 */
public class IntelliShellPreferences {
    private boolean retainPreviousResultTabs = true;
    private boolean autoActivationStatus = true;
    private boolean showRawShellOutput = false;
    /**
     * Used by fromMap when the map has no "rawShellOutputLimit" key.
     */
    private int rawShellOutputLimit = 1000;
    private boolean pinResultTabsByDefault = false;
    private boolean enableQueryAssistByDefault = true;

    static IntelliShellPreferences fromMap(final Map<String, Object> map) {
        final IntelliShellPreferences p = new IntelliShellPreferences();
        // A key that is present but mapped to null yields null, and unboxing it into the boolean
        // field throws NullPointerException; a value of another type throws ClassCastException.
        p.retainPreviousResultTabs = (Boolean) map.getOrDefault("retainPreviousResultTabs", p.retainPreviousResultTabs);
        p.autoActivationStatus = (Boolean) map.getOrDefault("autoActivationStatus", p.autoActivationStatus);
        p.showRawShellOutput = (Boolean) map.getOrDefault("showRawShellOutput", p.showRawShellOutput);
        // Going through Number accepts any numeric type, e.g. a Long 2000 gives 2000 and a Double
        // 1500.7 truncates to 1500.
        p.rawShellOutputLimit = ((Number) map.getOrDefault("rawShellOutputLimit", p.rawShellOutputLimit)).intValue();
        p.pinResultTabsByDefault = (Boolean) map.getOrDefault("pinResultTabsByDefault", p.pinResultTabsByDefault);
        p.enableQueryAssistByDefault = (Boolean) map.getOrDefault("enableQueryAssistByDefault", p.enableQueryAssistByDefault);
        return p;
    }

    Map<String, Object> toMap() {
        // LinkedHashMap keeps the keys in the order they are put.
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("retainPreviousResultTabs", retainPreviousResultTabs);
        map.put("autoActivationStatus", autoActivationStatus);
        map.put("showRawShellOutput", showRawShellOutput);
        map.put("rawShellOutputLimit", rawShellOutputLimit);
        map.put("pinResultTabsByDefault", pinResultTabsByDefault);
        map.put("enableQueryAssistByDefault", enableQueryAssistByDefault);
        return map;
    }

    public boolean isRetainPreviousResultTabs() {
        return retainPreviousResultTabs;
    }

    public boolean isAutoActivationStatus() {
        return autoActivationStatus;
    }

    public boolean isShowRawShellOutput() {
        return showRawShellOutput;
    }

    public int getRawShellOutputLimit() {
        return rawShellOutputLimit;
    }

    public boolean isPinResultTabsByDefault() {
        return pinResultTabsByDefault;
    }

    public boolean isEnableQueryAssistByDefault() {
        return enableQueryAssistByDefault;
    }
}
