package t3.utils.gui.common.model.serial.data;

import java.util.Map;

/**
 * A value that stores itself as a map.
 */
public interface MapConvertible {
    Map toMap();
}
