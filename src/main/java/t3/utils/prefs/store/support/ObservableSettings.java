package t3.utils.prefs.store.support;

import java.beans.PropertyChangeSupport;

/**
 * Settings that announce each changed value to the listeners of their PropertyChangeSupport
 * (register with {@code getPropertyChangeSupport().addPropertyChangeListener(...)}).
 */
public interface ObservableSettings {

    PropertyChangeSupport getPropertyChangeSupport();

    default void firePropertyChange(final String key, final Object oldValue, final Object newValue) {
        getPropertyChangeSupport().firePropertyChange(key, oldValue, newValue);
    }
}
