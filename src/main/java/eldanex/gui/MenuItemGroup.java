package eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Menu;

/**
 * Menu items collected before the menu that shows them is chosen; each entry creates its item in
 * the menu it is given.
 */
public class MenuItemGroup {

    private final List<Consumer<Menu>> entries = new ArrayList<>();

    public void add(Consumer<Menu> itemFactory) {
        entries.add(itemFactory);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    void addTo(Menu menu) {
        entries.forEach(entry -> entry.accept(menu));
    }
}
