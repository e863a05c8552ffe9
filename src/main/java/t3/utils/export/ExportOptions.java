/*
 * Holds the general export settings as mutable fields with defaults (home folder, file name
 * ${collection}, flat layout, preview on, create folders) and converts them to and from a plain
 * map. fromMap starts from those defaults and overwrites only what the map holds.
 */
package t3.utils.export;

import java.util.HashMap;
import java.util.Map;

/**
 * The general settings of an export: where new units write their files (target folder, file name
 * pattern, folder layout), whether unit tabs preview the target, and the folder mode.
 * The file name may hold ${connection}, ${database} and ${collection}.
 */
public class ExportOptions {

    public static final String DEFAULT_FILE_NAME = "${collection}";

    /**
     * Defaults to the user's home directory, read from the JVM system property.
     */
    private String targetFolder = System.getProperty("user.home");
    private String fileName = DEFAULT_FILE_NAME;
    public FolderLayout folderLayout = FolderLayout.FLAT;
    public boolean preview = true;
    public TargetFolderMode targetFolderMode = TargetFolderMode.CREATE;

    public String targetFolder() {
        return targetFolder;
    }

    public String fileName() {
        return fileName;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDefaultPath(String path) {
        // Null is ignored, so a missing stored value keeps the default.
        if (path != null) {
            setTargetFolder(path);
        }
    }

    public void setDefaultFilePlaceholder(String placeholder) {
        if (placeholder != null) {
            setFileName(placeholder);
        }
    }

    public Map toMap() {
        Map result = new HashMap();
        result.put("targetFolder", targetFolder);
        result.put("fileName", fileName);
        result.put("folderLayout", folderLayout.name());
        result.put("preview", preview);
        result.put("targetFolderMode", targetFolderMode.name());
        return result;
    }

    public static ExportOptions fromMap(Map map) {
        ExportOptions options = new ExportOptions();
        // A null map yields all defaults.
        if (map == null) {
            return options;
        }
        options.setDefaultPath((String) map.get("targetFolder"));
        options.setDefaultFilePlaceholder((String) map.get("fileName"));
        if (map.get("folderLayout") != null) {
            // valueOf throws IllegalArgumentException for a stored name that is not a constant.
            options.folderLayout = FolderLayout.valueOf((String) map.get("folderLayout"));
        }
        // Preview stays on unless the stored value is exactly Boolean.FALSE; a missing entry or
        // any other value means true.
        options.preview = !Boolean.FALSE.equals(map.get("preview"));
        if (map.get("targetFolderMode") != null) {
            options.targetFolderMode = TargetFolderMode.valueOf((String) map.get("targetFolderMode"));
        }
        return options;
    }
}
