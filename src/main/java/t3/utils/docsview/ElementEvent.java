package t3.utils.docsview;

/**
 * Changes of an array's elements the tree view follows.
 */
public enum ElementEvent {
    ELEMENT_ADDED, ELEMENT_CHANGED
}
