package t3.utils.export.target;

import java.util.Map;

import t3.utils.export.ExportTarget;

/**
 * The target of an export unit. A target in a collection is linked to its connection; files and
 * the clipboard are not.
 */
public class ExportTargetRef {

    private final ExportTarget target;

    public ExportTargetRef(ExportTarget target) {
        this.target = target;
    }

    public static ExportTargetRef fromMap(Map data) {
        return new ExportTargetRef(ExportTarget.fromMap(data));
    }

    public ExportTarget getTarget() {
        return target;
    }

    public boolean isLinked() {
        return target instanceof CollectionTarget;
    }

    public CollectionTarget connection() {
        return isLinked() ? (CollectionTarget) target : null;
    }

    public Map toMap() {
        return target.toMap();
    }

    @Override
    public String toString() {
        return String.valueOf(target);
    }
}
