package t3.utils.gui.dialogs.settings.pages.views;

/**
 * The kind of result view whose colours a DataViewPage edits.
 */
public enum ViewEditor {
    TABLE, JSON;

    public static ViewEditor tableViewType() {
        return TABLE;
    }

    public static ViewEditor jsonViewType() {
        return JSON;
    }
}
