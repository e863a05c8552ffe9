package t3.app;

/**
 * App mode: the program was installed from an app store and licensed through its billing. This
 * build is not such an install.
 */
public class AppMode {
    private static final AppMode INSTANCE = new AppMode();

    public static AppMode getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
