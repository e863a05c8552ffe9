package t3.utils.prefs.experiments;

/**
 * Experiments whose variant is kept in the preferences (see AppPreferences.getVariant).
 */
public enum ExperimentKey {
    GlobalToolbar
}
