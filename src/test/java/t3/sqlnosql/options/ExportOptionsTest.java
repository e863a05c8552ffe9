/*
 * Checks that ExportOptions survive a round trip through toMap and fromMap, that the map carries
 * version 1, and that fromMap refuses any other version with UnsupportedOperationException.
 */
package t3.sqlnosql.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import app.utils.document.ArrayDetectionMode;

class ExportOptionsTest {

    @Test
    void mapRoundTripKeepsEverySetting() {
        final ExportOptions options = new ExportOptions();
        options.setAllowSubDocuments(false);
        // The map stores a version entry next to the settings, with allowSubDocuments under the
        // key isAllowSubDocuments.
        final Map map = options.toMap();
        assertEquals(1, map.get("version"));
        assertEquals(false, map.get("isAllowSubDocuments"));

        final ExportOptions read = ExportOptions.fromMap(map);
        assertFalse(read.isAllowSubDocuments());
        // The array strategy was never set, and it comes back as EXACT.
        assertEquals(ArrayDetectionMode.EXACT, read.getArrayStrategy());
        assertEquals(options.getBadFieldStrategy(), ExportOptions.copyOf(read).getBadFieldStrategy());
    }

    @Test
    void otherVersionIsRejected() {
        final Map map = new ExportOptions().toMap();
        // Changing only the version makes the otherwise valid map unreadable.
        map.put("version", 2);
        assertThrows(UnsupportedOperationException.class, () -> ExportOptions.fromMap(map));
    }
}
