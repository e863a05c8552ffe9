package t3.utils.export.source;

/**
 * Whether a unit's source can be kept in a saved task.
 */
public enum Saveability {
    SAVEABLE,
    NOT_SAVEABLE;

    public boolean isNotSaveable() {
        return this == NOT_SAVEABLE;
    }
}
