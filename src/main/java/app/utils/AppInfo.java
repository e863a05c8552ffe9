package app.utils;

/** The same facade as AppContext, under the name the menu builder uses. */
public final class AppInfo extends AppContext {
    private AppInfo() {}
}
