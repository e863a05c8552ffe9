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

    /** Called once after construction; builds what needs the whole widget tree. */
    public void setUp() {
        initialize();
    }

    /** Called before a restored tab rebuilds its content from its saved state. */
    public void initState() {
        initializeFromDescriptor();
    }

    /** Runs the code on the UI thread once the events pending now are handled. */
    public void runWhenIdle(Runnable runnable) {
        getDisplay().asyncExec(() -> {
            if (!isDisposed()) {
                runnable.run();
            }
        });
    }

    /** Redraws the tab headers, so a changed title shows. */
    public void refreshTitle() {
        if (getParent() instanceof CTabFolder) {
            getParent().redraw();
        }
    }

    /** A tab with unsaved changes shows "*" after its title. */
    public boolean isDirty() {
        CTabItem item = getTabItem();
        return item != null && item.getText().endsWith("*");
    }

    /** Whether the tab's state is kept without asking. */
    public boolean isAutoSave() {
        return true;
    }

    /** Puts the state every tab has (its title) into a saved state. */
    public void saveBaseState(t3.utils.state.StateBundle state) {
        state.put("title", getDisplayName());
    }

    /** The saved state of the tab's content; null for a tab that keeps none. */
    public t3.utils.state.StateBundle getViewState() {
        return null;
    }

    /** The saved form of this tab; null for a tab that is not restored. */
    public TabDescriptor createDescriptor() {
        return null;
    }
}
