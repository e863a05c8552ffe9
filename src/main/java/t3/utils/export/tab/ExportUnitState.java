package t3.utils.export.tab;

import java.util.HashMap;
import java.util.Map;

/**
 * The saved state of a unit of the tab: its settings, number, and whether its tab was open and
 * selected.
 */
class ExportUnitState {

    final Map item;
    final int number;
    final boolean open;
    final boolean selected;

    ExportUnitState(Map item, int number, boolean open, boolean selected) {
        this.item = item;
        this.number = number;
        this.open = open;
        this.selected = selected;
    }

    Map toMap() {
        Map result = new HashMap();
        result.put("item", item);
        result.put("number", number);
        result.put("open", open);
        result.put("selected", selected);
        return result;
    }

    static ExportUnitState fromMap(Map map) {
        return new ExportUnitState((Map) map.get("item"), (Integer) map.get("number"),
                Boolean.TRUE.equals(map.get("open")), Boolean.TRUE.equals(map.get("selected")));
    }
}
