/*
 * Holds app-wide user state (onboarding completion, session saving, saved collection tabs and
 * accepted EULA versions) in the userSettings section of a SettingsBackend, behind a lazily
 * created singleton. Most values go through getOrMigrate with a matching AppPreferences getter;
 * session tabs read the backend alone. Setters other than setSessionTabs read the old value,
 * write, then fire a property change. shouldRestoreSession combines a feature check, the stored
 * choice and an AppPreferences default.
 */
package t3.utils.ad.store;

import java.beans.PropertyChangeSupport;
import java.util.Set;

import app.utils.AppContext;
import app.utils.Feature;
import t3.utils.gui.eula.Eula;
import t3.utils.prefs.AppPreferences;
import t3.utils.prefs.store.support.ObservableSettings;

/**
 * Backed by {@link SettingsBackend}. Provides app-wide settings that aren't domain-specific.
 * <p>
 * This class is implemented as a singleton to ensure a single global point of access.
 *
 */
public class UserSettings implements ObservableSettings {
    public static final String KEY_HAS_FINISHED_ONBOARDING = "hasFinishedOnboarding";
    public static final String KEY_SAVE_APPLICATION_STATE = "saveApplicationState";
    public static final String KEY_ACCEPTED_EULA_VERSIONS ="acceptedEulaVersions";
    public static final String KEY_SESSION_TABS = "sessionTabs";
    static final String SECTION_NAME = "userSettings";
    private static final Object LOCK = new Object();
    private static volatile UserSettings instance;
    private final SettingsBackend backend;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private UserSettings() {
        this.backend = new SettingsBackend(SECTION_NAME);
    }

    /**
     * Package-private constructor for building an instance on a given store apart from the
     * singleton.
     */
    UserSettings(final JsonStore store) {
        this.backend = new SettingsBackend(store, SECTION_NAME);
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UserSettings();
                }
            }
        }
        return instance;
    }

    public static void overrideStore(final JsonStore store) {
        synchronized (LOCK) {
            if (store == null) {
                instance = null;
            } else {
                instance = new UserSettings(store);
            }
        }
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }

    public boolean isOnboardingFinished() {
        return backend.getOrMigrate(KEY_HAS_FINISHED_ONBOARDING, Boolean.class,
                AppPreferences::hasFinishedOnboarding);
    }

    public void setOnboardingFinished(final boolean hasFinishedOnboarding) {
        final boolean currentValue = isOnboardingFinished();
        backend.put(KEY_HAS_FINISHED_ONBOARDING, hasFinishedOnboarding);
        firePropertyChange(KEY_HAS_FINISHED_ONBOARDING, currentValue, hasFinishedOnboarding);
    }

    /**
     * A null result makes shouldRestoreSession use the AppPreferences default.
     */
    public Boolean getSaveApplicationState() {
        return backend.getOrMigrate(KEY_SAVE_APPLICATION_STATE, Boolean.class,
                AppPreferences::getSaveApplicationState);
    }

    public void setSaveApplicationState(final Boolean saveApplicationState) {
        final Boolean currentValue = getSaveApplicationState();
        backend.put(KEY_SAVE_APPLICATION_STATE, saveApplicationState);
        firePropertyChange(KEY_SAVE_APPLICATION_STATE, currentValue, saveApplicationState);
    }
    
    public boolean shouldRestoreSession() {
        // The feature check comes first; without SESSION_RESTORE the stored choice is never read.
        if (!AppContext.hasFeature(Feature.SESSION_RESTORE)) {
            return false;
        }
        // Example: stored false gives false even if the default is true; nothing stored gives
        // isSaveApplicationStateByDefault. getSaveApplicationState is called twice, so
        // getOrMigrate runs twice.
        return getSaveApplicationState() != null
                ? getSaveApplicationState().booleanValue()
                : AppPreferences.getInstance().isSaveApplicationStateByDefault();
    }
    
    /** The collection tabs kept at the last exit, each as {connection id, database, collection}. */
    public String[][] getSessionTabs() {
        final String[][] sessionTabs = backend.get(KEY_SESSION_TABS, String[][].class);
        // An empty array, not null, when nothing is stored, so callers can loop without a check.
        return sessionTabs != null ? sessionTabs : new String[0][];
    }

    public void setSessionTabs(final String[][] sessionTabs) {
        // No change event fires for session tabs.
        backend.put(KEY_SESSION_TABS, sessionTabs);
    }

    public Set getAcceptedEulaVersions() {
        // hasAcceptedEula and acceptEula call methods on the result directly, so it must be
        // non-null.
        return backend.getOrMigrate(KEY_ACCEPTED_EULA_VERSIONS, Set.class,
                AppPreferences::getAcceptedEulaVersions);
    }
    
    public void setAcceptedEulaVersions(Set acceptedEulaVersions) {
        final Set currentValue = getAcceptedEulaVersions();
        backend.put(KEY_ACCEPTED_EULA_VERSIONS, acceptedEulaVersions);
        firePropertyChange(KEY_ACCEPTED_EULA_VERSIONS, currentValue, acceptedEulaVersions);
    }
    
    public boolean hasAcceptedEula(Eula eula) {
        // Matches eula.getVersion() through the set's contains.
        return getAcceptedEulaVersions().contains(eula.getVersion());
    }
    
    public void acceptEula(Eula eula) {
        Set acceptedEulaVersions = getAcceptedEulaVersions();
        // Adds to the set getAcceptedEulaVersions returned, so that set must be mutable;
        // setAcceptedEulaVersions then stores it and fires the change.
        acceptedEulaVersions.add(eula.getVersion());
        setAcceptedEulaVersions(acceptedEulaVersions);
    }
}
