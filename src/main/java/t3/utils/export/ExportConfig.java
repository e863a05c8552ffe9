/*
 * Holds a file export target as the path text it was given, builds a Path from that text on first
 * use and caches it. It is stored, compared and printed by that text.
 */
package t3.utils.export;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A file export target. The field names are part of the stored XML (see ScriptJob's aliases).
 */
public class ExportConfig extends ExportTarget {

    static final String TYPE = "file";

    /** The path as given. */
    private final String aBR;

    /** The parsed path, rebuilt on demand. */
    private transient Path caz;

    private ExportConfig(String path) {
        this.aBR = path;
    }

    public static ExportConfig fromPath(Path path) {
        // Keeps path.toString(), which may not be character for character the text the Path was
        // made from.
        return new ExportConfig(path.toString());
    }

    public static ExportConfig fromString(String path) {
        return new ExportConfig(path);
    }

    public static ExportConfig fromMap(Map data) {
        return new ExportConfig((String) data.get("path"));
    }

    public Path getPath() {
        // Built on the first call and cached; Paths.get throws InvalidPathException for text the
        // file system cannot parse, which ExportItem.isTargetValid catches.
        if (caz == null) {
            caz = Paths.get(aBR);
        }
        return caz;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Map toMap() {
        Map result = new HashMap();
        result.put("type", TYPE);
        result.put("path", aBR);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the raw text, so "/a/b.json" and "/a/./b.json" count as different targets.
        return o instanceof ExportConfig && Objects.equals(aBR, ((ExportConfig) o).aBR);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(aBR);
    }

    @Override
    public String toString() {
        // Returns the text as given; ExportItem.isTargetValid uses it for its blank check.
        return aBR;
    }
}
