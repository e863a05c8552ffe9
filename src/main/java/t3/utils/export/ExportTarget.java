package t3.utils.export;

import java.util.Map;

/**
 * Where an export unit writes to. A target is stored as a map whose "type" entry selects the
 * concrete kind when it is read back.
 */
public abstract class ExportTarget {

    public abstract String getType();

    public abstract Map toMap();

    public static ExportTarget fromMap(Map data) {
        String type = (String) data.get("type");
        if (ExportConfig.TYPE.equals(type)) {
            return ExportConfig.fromMap(data);
        }
        if (ClipboardTarget.TYPE.equals(type)) {
            return ClipboardTarget.forDisplay(null);
        }
        if (t3.utils.export.target.CollectionTarget.TYPE.equals(type)) {
            return t3.utils.export.target.CollectionTarget.fromMap(data);
        }
        throw new IllegalArgumentException("Unknown export target type: " + type);
    }
}
