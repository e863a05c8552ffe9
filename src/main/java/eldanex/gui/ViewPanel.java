package eldanex.gui;

/**
 * A panel of views that one of its buttons brings to the front.
 */
interface ViewPanel {
    void activate();
}
