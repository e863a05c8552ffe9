package t3.utils.docsview;

/**
 * How the tree and table show values: as the value or as the field (name: value).
 */
public enum ValueFormat {
    VALUE, FIELD
}
