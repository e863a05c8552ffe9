/*
 * Rebuilds a source of the given ExportSourceType from a map, handing it to the matching class's
 * fromMap; any other type throws.
 */
package t3.utils.export.source;

import java.util.Map;

public class ExportSourceFactory {

    /**
     * Rebuilds a source from the map its toMap wrote.
     */
    public static ExportSource fromMap(ExportSourceType type, Map data) {
        switch (type) {
            case COLLECTION:
                return ExportSourceCollection.fromMap(data);
            case QUERY:
                return ExportSourceQuery.fromMap(data);
            default:
                throw new IllegalArgumentException("Unsupported export source type: " + type);
        }
    }
}
