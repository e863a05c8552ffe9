package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * One unit of a masking run: the source and target collections and the rules (the masking tree).
 */
public final class MaskingItem {

    private final CollectionLocation source;
    private final CollectionLocation target;
    private final MaskingTab settings;
    private final boolean nested;

    public MaskingItem(CollectionLocation source, CollectionLocation target, MaskingTab settings, boolean nested) {
        this.source = source;
        this.target = target;
        this.settings = settings;
        this.nested = nested;
    }

    public CollectionLocation source() {
        return source;
    }

    public CollectionLocation target() {
        return target;
    }

    public MaskingTab settings() {
        return settings;
    }

    /** Whether the fields of embedded documents are masked by their own rules. */
    public boolean isNested() {
        return nested;
    }
}
