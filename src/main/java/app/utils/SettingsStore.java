package app.utils;

/**
 * Settings that are applied from the preference store.
 */
public interface SettingsStore {
}
