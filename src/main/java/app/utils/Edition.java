package app.utils;

import java.util.List;

/**
 * The editions a licence can carry, declared from the most to the least valuable. ROBO is the
 * edition of the ROBO variant's own licence.
 */
public enum Edition {
    ENTERPRISE("Ultimate"),
    PROFESSIONAL("Professional"),
    PRO("Pro"),
    CORE("Basic"),
    FREE("Free"),
    ROBO("Community");

    private final String displayString;

    Edition(String displayString) {
        this.displayString = displayString;
    }

    public String displayString() {
        return displayString;
    }

    public String getFullAppDisplayString() {
        return AppContext.getAppName() + " " + displayString;
    }

    public static List<Edition> valuesOrderedFromMostToLeastValuable() {
        return List.of(ENTERPRISE, PROFESSIONAL, PRO, CORE, FREE);
    }
}
