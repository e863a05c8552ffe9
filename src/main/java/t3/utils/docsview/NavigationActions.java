package t3.utils.docsview;

/**
 * Selection and expansion actions of a documents view.
 */
public interface NavigationActions {
    void selectAll();

    void expand(boolean recursive);

    void collapse(boolean recursive);

    void navigateToFirstRow();

    void navigateToLastRow();
}
