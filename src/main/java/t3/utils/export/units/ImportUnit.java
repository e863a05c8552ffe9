/*
 * Pairs a source collection with a target collection and stores them in a map under "type",
 * "source" and "target"; fromMap turns the stored type name back into a subclass, and
 * "CollectionImportUnit" is the only name it knows. Either side may be null: it is stored as null
 * and described as "-".
 */
package t3.utils.export.units;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of an import job: documents of a source collection go into a target collection.
 */
public abstract class ImportUnit {
    protected final CollectionSource source;
    protected final CollectionSource target;

    protected ImportUnit(CollectionSource source, CollectionSource target) {
        this.source = source;
        this.target = target;
    }

    /** Builds the unit of the given stored type name. */
    public static ImportUnit fromMap(String type, Map map) {
        // A null source or target map gives a null side, since CollectionSource.fromMap returns
        // null for it.
        if ("CollectionImportUnit".equals(type))
            return new CollectionImportUnit(CollectionSource.fromMap((Map) map.get("source")),
                    CollectionSource.fromMap((Map) map.get("target")));
        throw new IllegalArgumentException("Unknown import unit type " + type);
    }

    public abstract String typeName();

    public Map toMap() {
        Map map = new HashMap();
        map.put("type", typeName());
        map.put("source", source == null ? null : source.toMap());
        map.put("target", target == null ? null : target.toMap());
        return map;
    }

    public abstract ImportUnit copy();

    public CollectionSource getSource() {
        return source;
    }

    public CollectionSource getTarget() {
        return target;
    }

    public String describe() {
        // A missing side shows as "-", e.g. a unit without a source starts with "From: -".
        return "From: " + (source == null ? "-" : source.describe()) + "\nTo: " + (target == null ? "-" : target.describe());
    }
}
