package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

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
}
