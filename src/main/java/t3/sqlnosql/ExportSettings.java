/*
 * Read-only view of the export options: array detection, handling of bad and null SQL fields, and
 * whether subdocuments are allowed.
 */
package t3.sqlnosql;

import app.utils.document.ArrayDetectionMode;
import t3.utils.export.strategy.BadFieldStrategy;
import t3.utils.export.strategy.NullSqlFieldStrategy;

/**
 * Options of a MongoDB to SQL export.
 */
public interface ExportSettings {
    ArrayDetectionMode getArrayStrategy();

    BadFieldStrategy getBadFieldStrategy();

    NullSqlFieldStrategy getNullSqlFieldStrategy();

    boolean isAllowSubDocuments();
}
