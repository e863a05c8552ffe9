package app.utils.document;

import java.util.EnumSet;
import java.util.Set;

/**
 * How a field compares with its counterpart in another document.
 */
public enum DiffSide {
    IDENTICAL,
    DIFFERENT,
    LEFT_ONLY,
    RIGHT_ONLY;

    public static final Set<DiffSide> ONE_SIDE_ONLY = EnumSet.of(LEFT_ONLY, RIGHT_ONLY);
}
