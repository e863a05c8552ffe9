package t3.utils.docs.content;

/**
 * Kind of an element of a help document.
 */
public enum DocSection {
    DESCRIPTION,
    EXAMPLE
}
