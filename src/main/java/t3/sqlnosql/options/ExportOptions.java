/*
 * Holds four export settings with defaults, can copy them from any ExportSettings, and round-trips
 * them through a plain map. toMap writes a version number, the enum constants by name, and the
 * boolean flag. fromMap reads that same layout back and accepts only version 1.
 */
package t3.sqlnosql.options;

import java.util.HashMap;
import java.util.Map;

import t3.sqlnosql.ExportSettings;
import app.utils.document.ArrayDetectionMode;
import t3.utils.export.strategy.BadFieldStrategy;
import t3.utils.export.strategy.NullSqlFieldStrategy;

public class ExportOptions implements ExportSettings {
    private static final int VERSION = 1;
    private ArrayDetectionMode arrayStrategy = ArrayDetectionMode.EXACT;
    private BadFieldStrategy badFieldStrategy = BadFieldStrategy.NULL;
    private NullSqlFieldStrategy nullSqlFieldStrategy = NullSqlFieldStrategy.NULL;
    private boolean allowSubDocuments = true;

    public ExportOptions() {

    }

    /**
     * Copies each of the four values from the given settings. Since they are enums and a boolean,
     * later setter calls on the copy leave the source unchanged.
     */
    public ExportOptions(ExportSettings options) {
        this.arrayStrategy = options.getArrayStrategy();
        this.badFieldStrategy = options.getBadFieldStrategy();
        this.nullSqlFieldStrategy = options.getNullSqlFieldStrategy();
        this.allowSubDocuments = options.isAllowSubDocuments();
    }

    public static ExportOptions copyOf(ExportSettings options) {
        return new ExportOptions(options);
    }

    @Override
    public ArrayDetectionMode getArrayStrategy() {
        return arrayStrategy;
    }

    @Override
    public boolean isAllowSubDocuments() {
        return allowSubDocuments;
    }

    @Override
    public BadFieldStrategy getBadFieldStrategy() {
        return badFieldStrategy;
    }

    @Override
    public NullSqlFieldStrategy getNullSqlFieldStrategy() {
        return nullSqlFieldStrategy;
    }

    public void setArrayStrategy(ArrayDetectionMode arrayStrategy) {
        this.arrayStrategy = arrayStrategy;
    }

    public void setBadFieldStrategy(BadFieldStrategy badFieldStrategy) {
        this.badFieldStrategy = badFieldStrategy;
    }

    public void setAllowSubDocuments(boolean allowSubDocuments) {
        this.allowSubDocuments = allowSubDocuments;
    }

    public void setNullSqlFieldStrategy(NullSqlFieldStrategy nullSqlFieldStrategy) {
        this.nullSqlFieldStrategy = nullSqlFieldStrategy;
    }

    /**
     * Each strategy must be non-null here, because name() is called on it. For example, the
     * defaults produce version 1, "EXACT", "NULL", "NULL" and true.
     */
    public Map toMap() {
        Map m = new HashMap<>();
        m.put("version", VERSION);
        m.put("arrayStrategy", arrayStrategy.name());
        m.put("badFieldStrategy", badFieldStrategy.name());
        m.put("nullSqlFieldStrategy", nullSqlFieldStrategy.name());
        m.put("isAllowSubDocuments", allowSubDocuments);
        return m;
    }

    /**
     * A missing version key fails unboxing with NullPointerException. Any version other than 1
     * throws UnsupportedOperationException, and an unknown constant name makes valueOf throw
     * IllegalArgumentException.
     */
    public static ExportOptions fromMap(Map m) {
        int version = (int) m.get("version");
        ExportOptions exportOptions = new ExportOptions();
        if (version == 1) {
            exportOptions.setArrayStrategy(ArrayDetectionMode.valueOf((String) m.get("arrayStrategy")));
            exportOptions.setBadFieldStrategy(BadFieldStrategy.valueOf((String) m.get("badFieldStrategy")));
            exportOptions.setNullSqlFieldStrategy(NullSqlFieldStrategy.valueOf((String) m.get("nullSqlFieldStrategy")));
            // The key must match the one toMap writes, including the "is" prefix.
            exportOptions.allowSubDocuments = (boolean) m.get("isAllowSubDocuments");
        } else throw new UnsupportedOperationException();

        return exportOptions;
    }


}
