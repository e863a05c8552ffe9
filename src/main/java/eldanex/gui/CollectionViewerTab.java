package eldanex.gui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.ui.tabs.TabHost;

/**
 * The collection tab (t3.utils.docsview.DocumentView) under the name the MCP tab categories
 * (t3.mcp.tabs.TabCategories) give it.
 */
public abstract class CollectionViewerTab extends TabHost {

    protected CollectionViewerTab(Composite parent, int style) {
        super(parent, style);
    }
}
