/*
 * Holds one sort key: a field name, an included flag, and ascending or descending order,
 * defaulting to an empty name, included and ascending. toMap and fromMap round-trip it through a
 * map, and the order is stored by its enum name.
 */
package t3.eldanex.mongodb.query;

import java.util.HashMap;
import java.util.Map;

public class SortField {
    String fieldName = "";
    boolean included = true;
    SortOrder sortOrder = SortOrder.ASCENDING;

    public String getFieldName() {
        return fieldName;
    }

    public boolean isIncluded() {
        return included;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setFieldName(String newValue) {
        fieldName = newValue;
    }

    public void setIncluded(boolean newValue) {
        included = newValue;
    }

    public void setSortOrder(SortOrder order) {
        sortOrder = order;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("fieldName", fieldName);
        map.put("isIncluded", included);
        map.put("sortOrder", sortOrder.name());
        return map;
    }

    /**
     * A missing or unknown sortOrder leaves ASCENDING. A missing isIncluded key throws
     * NullPointerException on unboxing, and a missing fieldName sets the name to null.
     */
    public static SortField fromMap(Map map) {
        SortField pm = new SortField();
        pm.setFieldName((String) map.get("fieldName"));
        pm.setIncluded((Boolean) map.get("isIncluded"));
        SortOrder po = SortOrder.fromString((String) map.get("sortOrder"));
        if (po != null) {
            pm.setSortOrder(po);
        }
        return pm;
    }
}
