package t3.utils.export.tab;

import org.eclipse.swt.custom.CTabItem;

import t3.utils.export.item.ExportItem;

/**
 * A unit of the export tab: its number (1-based position), its settings and its open tab.
 */
public class ExportUnit {

    private int number;
    private final ExportItem item;
    private CTabItem tabItem;

    public ExportUnit(int number, ExportItem item) {
        this.number = number;
        this.item = item;
    }

    public int number() {
        return number;
    }

    void setNumber(int number) {
        this.number = number;
    }

    public ExportItem item() {
        return item;
    }

    CTabItem tabItem() {
        return tabItem;
    }

    void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    public boolean isStale() {
        return item.isStale();
    }

    /** The unit's target as shown: a file path, the clipboard or a collection. */
    public String name() {
        return String.valueOf(item.target());
    }
}
