/*
 * Holds one export unit: its source, format and target reference, the incremental and masking
 * flags with the masking rules, and the folder mode. isTargetValid checks the target against the
 * format according to the kind of target. toMap and fromMap turn the unit into a plain map and
 * back, with defaults for missing entries; the fresh flag is not in that map.
 */
package t3.utils.export.item;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.utils.connman.ConnectionManager;
import t3.utils.export.ClipboardTarget;
import t3.utils.export.ExportConfig;
import t3.utils.export.TargetFolderMode;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceFactory;
import t3.utils.export.source.ExportSourceType;
import t3.utils.export.target.CollectionTarget;
import t3.utils.export.target.ExportTargetRef;
import t3.utils.export.ui.wizard.model.ExportFormat;

/**
 * One export unit's settings: its source, format and target, with its options.
 */
public class ExportItem {

    private final ExportSource source;
    private final ExportFormat type;
    /**
     * May be null; isTargetValid then reports false and toMap stores null.
     */
    private ExportTargetRef target;
    /**
     * incremental and masked decide which licensed features ExportJob.features reports.
     */
    private boolean incremental;
    private boolean masked;
    /**
     * maskingRules() returns this map itself, so callers edit the unit's rules in place.
     */
    private Map maskingRules = new HashMap();
    /**
     * ExportJob.writeFile reads this to decide whether missing folders are created.
     */
    private TargetFolderMode folderMode = TargetFolderMode.CREATE;
    /** Set for a unit just made, until its tab gives it the target of the general settings. */
    private transient boolean fresh;

    public ExportItem(ExportSource source, ExportFormat type, ExportTargetRef target) {
        this.source = source;
        this.type = type;
        this.target = target;
    }

    public ExportSource source() {
        return source;
    }

    public ExportFormat type() {
        return type;
    }

    public ExportTargetRef target() {
        return target;
    }

    public void setTarget(ExportTargetRef target) {
        this.target = target;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public boolean isMasked() {
        return masked;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public Map maskingRules() {
        return maskingRules;
    }

    public TargetFolderMode folderMode() {
        return folderMode;
    }

    public void applyTargetFolder(TargetFolderMode mode) {
        this.folderMode = mode;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public boolean isStale() {
        return source.isStale();
    }

    public boolean isSourceValid() {
        return source.isValid();
    }

    /**
     * A file target needs an absolute path that is not a folder, in a folder that exists unless
     * folders may be created; the clipboard takes text formats; a collection target needs its
     * saved connection and a database and collection name.
     */
    public boolean isTargetValid() {
        if (target == null) {
            return false;
        }
        // The clipboard accepts a unit only when its format is text.
        if (target.getTarget() instanceof ClipboardTarget) {
            return type.isText();
        }
        if (target.getTarget() instanceof CollectionTarget) {
            CollectionTarget collection = (CollectionTarget) target.getTarget();
            // A collection target needs the COLLECTION format, a saved connection found under its
            // id, and non-blank database and collection names.
            return type == ExportFormat.COLLECTION && ConnectionManager.getInstance().getConfig(collection.id()) != null
                    && StringUtils.isNotBlank(collection.databaseName()) && StringUtils.isNotBlank(collection.collectionName());
        }
        // Past here only file targets remain, and a file cannot take the COLLECTION format.
        if (!(target.getTarget() instanceof ExportConfig) || type == ExportFormat.COLLECTION) {
            return false;
        }
        try {
            String text = target.getTarget().toString();
            Path path = ((ExportConfig) target.getTarget()).getPath();
            // Rejects blank text, a relative path such as out.json, a path with no file name such
            // as the root, and an existing folder.
            if (StringUtils.isBlank(text) || !path.isAbsolute() || path.getFileName() == null || Files.isDirectory(path)) {
                return false;
            }
            // In EXISTING mode the parent must already be a folder: /data/out.json is valid only
            // if /data is one.
            return folderMode == TargetFolderMode.CREATE || Files.isDirectory(path.getParent());
        } catch (InvalidPathException e) {
            return false;
        }
    }

    public Map toMap() {
        Map result = new HashMap();
        result.put("source", source.toMap());
        result.put("format", type.name());
        result.put("target", target != null ? target.toMap() : null);
        result.put("incremental", incremental);
        result.put("masked", masked);
        // A copy of the rules is stored, so later edits to the unit do not change the map.
        result.put("maskingRules", new HashMap(maskingRules));
        result.put("folderMode", folderMode.name());
        return result;
    }

    public static ExportItem fromMap(Map map) {
        Map source = (Map) map.get("source");
        Map target = (Map) map.get("target");
        // The source's "type" must name an ExportSourceType constant and "format" an ExportFormat
        // constant, or valueOf throws.
        ExportItem item = new ExportItem(
                ExportSourceFactory.fromMap(ExportSourceType.valueOf((String) source.get("type")), source),
                ExportFormat.valueOf((String) map.get("format")),
                target != null ? ExportTargetRef.fromMap(target) : null);
        // Only a stored true sets these flags; a missing entry or any other value leaves them off.
        item.incremental = Boolean.TRUE.equals(map.get("incremental"));
        item.masked = Boolean.TRUE.equals(map.get("masked"));
        if (map.get("maskingRules") != null) {
            item.maskingRules = new HashMap((Map) map.get("maskingRules"));
        }
        // A missing folderMode keeps CREATE.
        if (map.get("folderMode") != null) {
            item.folderMode = TargetFolderMode.valueOf((String) map.get("folderMode"));
        }
        return item;
    }
}
