package t3.utils.widgets.tabs;

/**
 * Holds the window tab a view currently shows in.
 */
public class ViewTabHolder {

    private final ViewTab tab;

    public ViewTabHolder(ViewTab tab) {
        this.tab = tab;
    }

    public ViewTab currentView() {
        return tab;
    }

    /** Closes the window tab, and with it the view. */
    public void dispose() {
        tab.dispose();
    }
}
