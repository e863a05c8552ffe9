package t3.utils.gui.preferences;

/**
 * A node of the preferences tree: an internal name and the text shown.
 */
public interface PreferenceCategoryContract {
    String getCategoryName();

    String getDisplayString();
}
