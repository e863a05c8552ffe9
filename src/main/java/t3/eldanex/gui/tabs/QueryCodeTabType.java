package t3.eldanex.gui.tabs;

/**
 * The query-code tabs a view can open.
 */
public enum QueryCodeTabType {
    INTELLI_SHELL("IntelliShell");

    private final String tabName;

    QueryCodeTabType(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
