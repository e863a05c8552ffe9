package t3.utils.controls.split;

/**
 * A pane whose tabs can be stepped through (SWT.TRAVERSE_PAGE_NEXT / TRAVERSE_PAGE_PREVIOUS).
 */
public interface Traversable {
    void traverse(int direction);
}
