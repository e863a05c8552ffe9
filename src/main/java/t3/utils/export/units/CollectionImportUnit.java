package t3.utils.export.units;

/**
 * Copies the documents of one collection into another, on the same or another connection.
 */
public class CollectionImportUnit extends ImportUnit {
    public CollectionImportUnit(CollectionSource source, CollectionSource target) {
        super(source, target);
    }

    @Override
    public String typeName() {
        return "CollectionImportUnit";
    }

    @Override
    public ImportUnit copy() {
        return new CollectionImportUnit(source, target);
    }
}
