package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionManager;

/**
 * What an export unit reads from. Stored as a map whose "type" entry names its ExportSourceType.
 */
public interface ExportSource {

    /** The id of the connection the source reads from. */
    UUID getId();

    boolean isValid();

    Map toMap();

    String getRootName();

    String getFirstLevel();

    String getSecondLevel();

    String getFirstLevelColor();

    String getSecondLevelColor();

    StyledString getStyledLabel();

    default UUID id() {
        return getId();
    }

    /** A source whose connection is no longer saved cannot run. */
    default boolean isStale() {
        return ConnectionManager.getInstance().getConfig(getId()) == null;
    }

    default Saveability saveability() {
        return Saveability.SAVEABLE;
    }

    /** The database the source reads from. */
    default String name() {
        return getFirstLevel();
    }

    default String displayName() {
        return getRootName() + " > " + getFirstLevel() + " > " + getSecondLevel();
    }

    default String describe() {
        return displayName();
    }
}
