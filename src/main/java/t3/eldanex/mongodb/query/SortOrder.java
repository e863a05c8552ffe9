/*
 * Lists the ascending and descending sort directions, each with a capitalised display label.
 */
package t3.eldanex.mongodb.query;

import com.google.common.base.Strings;

public enum SortOrder {
    ASCENDING("Ascending"),
    DESCENDING("Descending");

    private String sortOrder;

    private SortOrder(String s) {
        sortOrder = s;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * Looks up by constant name, such as "DESCENDING". The label "Descending", null or an empty
     * key returns null.
     */
    public static SortOrder fromString(String key) {
        if (Strings.isNullOrEmpty(key)) { return null; }
        for (SortOrder p : SortOrder.values()) {
            if (key.equals(p.name())) {
                return p;
            }
        }
        return null;
    }
}
