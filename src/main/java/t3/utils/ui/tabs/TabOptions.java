package t3.utils.ui.tabs;

/**
 * How a task editor's tab behaves.
 */
public class TabOptions {
    public boolean closable = true;
}
