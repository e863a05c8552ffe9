package t3.eldanex.gui.panes.composite.wrapper;

import t3.utils.ui.tabs.TabHost;

/**
 * A tab that holds another tab's content.
 */
public interface WrapperTab {
    TabHost getWrappedTab();
}
