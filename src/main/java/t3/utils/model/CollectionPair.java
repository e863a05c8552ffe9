package t3.utils.model;

/**
 * A source and a target collection (either may be unset), as chosen for a compare or an export.
 */
public class CollectionPair {

    private final Object sourceCollection;
    private final Object targetCollection;

    public CollectionPair(Object sourceCollection, Object targetCollection) {
        this.sourceCollection = sourceCollection;
        this.targetCollection = targetCollection;
    }

    public Object getSourceCollection() {
        return sourceCollection;
    }

    public Object getTargetCollection() {
        return targetCollection;
    }
}
