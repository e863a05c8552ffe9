package t3.utils.widgets.tabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

/**
 * The window tab of a view. It is made before the view, and bound to the tab item once the view
 * is registered with the window; its title is kept until then.
 */
public class ViewTab {

    private CTabItem item;
    private String text = "";
    private BooleanSupplier closeCheck;
    private final List<BiConsumer<ViewTab, ViewTab>> changeListeners = new ArrayList<>();

    public void bind(CTabItem item) {
        this.item = item;
        item.setText(text);
        CTabFolder folder = item.getParent();
        CTabFolder2Listener closeListener = new CTabFolder2Adapter() {
            @Override
            public void close(CTabFolderEvent event) {
                if (event.item == item && closeCheck != null) {
                    // The check closes the tab itself when it may close.
                    event.doit = false;
                    closeCheck.getAsBoolean();
                }
            }
        };
        folder.addCTabFolder2Listener(closeListener);
        item.addDisposeListener(e -> {
            if (!folder.isDisposed()) {
                folder.removeCTabFolder2Listener(closeListener);
            }
        });
    }

    /** Runs when the user closes the tab; it closes the tab or keeps it. */
    public void setCloseCheck(BooleanSupplier closeCheck) {
        this.closeCheck = closeCheck;
    }

    /** Listeners are told (old tab, new tab) when the view moves to another tab. */
    public void addChangeListener(BiConsumer<ViewTab, ViewTab> listener) {
        changeListeners.add(listener);
    }

    public CTabItem getItem() {
        return item;
    }

    public Composite getComposite() {
        return item != null ? (Composite) item.getControl() : null;
    }

    public boolean isDisposed() {
        return item != null && item.isDisposed();
    }

    public String getText() {
        return item != null ? item.getText() : text;
    }

    public void setText(String text) {
        this.text = text;
        if (item != null && !item.isDisposed()) {
            item.setText(text);
        }
    }

    public void dispose() {
        if (item != null && !item.isDisposed()) {
            item.dispose();
        }
    }
}
