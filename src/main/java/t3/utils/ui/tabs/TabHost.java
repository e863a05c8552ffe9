package t3.utils.ui.tabs;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import t3.utils.components.TabComponent;
import t3.utils.components.TabDescriptor;

/**
 * The content of one tab in the window's tab area. Create it with the tab area as parent and
 * register it with the window's ViewContext, which puts it into a tab.
 */
public abstract class TabHost extends Composite implements TabComponent {

    private TabDescriptor descriptor;

    protected TabHost(Composite parent, int style) {
        super(parent, style);
    }

    /** The tab's title: the text of the tab that shows this content. */
    public String getDisplayName() {
        CTabItem item = getTabItem();
        return item != null ? item.getText() : getClass().getSimpleName();
    }

    /** The tab showing this content, or null while it is not registered. */
    public CTabItem getTabItem() {
        if (getParent() instanceof CTabFolder) {
            for (CTabItem item : ((CTabFolder) getParent()).getItems()) {
                if (item.getControl() == this) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Called once after construction by factories that need the full widget tree. */
    public void initialize() {
    }

    /** Restores the state of a tab created from its descriptor. */
    public void initializeFromDescriptor() {
    }

    public boolean isClosable() {
        return true;
    }

    public void refresh() {
    }

    public TabDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(TabDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /** The saved form of this tab; null for a tab that is not restored. */
    public TabDescriptor createDescriptor() {
        return null;
    }
}
