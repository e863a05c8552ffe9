package t3.utils.docsview;

/**
 * Whether a view's editor may change the text and whether values are masked.
 */
public interface MaskingConfiguration {
    boolean isReadOnly();

    boolean isMaskingEnabled();
}
