/*
 * Holds the cutoffArraysAndObjects flag in the jsonViewSettings section of a SettingsBackend,
 * behind a lazily created singleton that overrideStore can replace or clear. The setter reads the
 * current value, writes, then fires a property change through the PropertyChangeSupport handed to
 * ObservableSettings.
 */
package t3.utils.ad.store;

import java.beans.PropertyChangeSupport;

import t3.utils.prefs.store.support.ObservableSettings;

/**
 * Backed by {@link SettingsBackend}. Provides JSON view related settings.
 * <p>
 * This class is implemented as a singleton to ensure a single global point of access.
 *
 */
public class JsonViewSettings implements ObservableSettings {
    static final String SECTION_NAME = "jsonViewSettings";
    public static final String KEY_CUTOFF_ARRAYS_AND_OBJECTS = "cutoffArraysAndObjects";
    private static final Object LOCK = new Object();
    /**
     * Marked volatile so the unsynchronized check in getInstance sees a fully built instance.
     */
    private static volatile JsonViewSettings instance;
    private final SettingsBackend backend;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private JsonViewSettings() {
        this.backend = new SettingsBackend(SECTION_NAME);
    }

    /**
     * Package-private, so code in this package can build an instance on its own store without
     * touching the singleton.
     */
    JsonViewSettings(final JsonStore store) {
        this.backend = new SettingsBackend(store, SECTION_NAME);
    }

    public static JsonViewSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new JsonViewSettings();
                }
            }
        }
        return instance;
    }

    public static void overrideStore(final JsonStore store) {
        synchronized (LOCK) {
            if (store == null) {
                // Clearing lets the next getInstance rebuild on the backend of the no-argument
                // constructor.
                instance = null;
            } else {
                instance = new JsonViewSettings(store);
            }
        }
    }

    public void setCutoffArraysAndObjects(final boolean cutoffArraysAndObjects) {
        final boolean currentValue = isCutoffArraysAndObjects();
        backend.put(KEY_CUTOFF_ARRAYS_AND_OBJECTS, cutoffArraysAndObjects);
        firePropertyChange(KEY_CUTOFF_ARRAYS_AND_OBJECTS, currentValue, cutoffArraysAndObjects);
    }

    public Boolean isCutoffArraysAndObjects() {
        // The provider ignores AppPreferences and supplies false.
        return backend.getOrMigrate(KEY_CUTOFF_ARRAYS_AND_OBJECTS, Boolean.class,
                p -> false);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }
}
