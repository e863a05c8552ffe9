package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.docsview.DocumentState;
import t3.utils.docsview.DocumentView;

/**
 * Updates the Document menu from the selection of the active documents view when it opens.
 */
class DocumentMenuListener extends MenuAdapter {
    final DocumentMenuBuilder owner;
    final Menu menu;
    final DocumentItems documentItems;
    final FieldItems fieldItems;

    DocumentMenuListener(DocumentMenuBuilder owner, Menu menu, DocumentItems documentItems, FieldItems fieldItems) {
        this.owner = owner;
        this.menu = menu;
        this.documentItems = documentItems;
        this.fieldItems = fieldItems;
    }

    @Override
    public void menuShown(MenuEvent e) {
        DocumentView view = owner.selectedDocument();
        DocumentState state = view != null ? view.getState()
                : new DocumentState(0, null, false, false, false, false, false, false);
        owner.updateItems(documentItems, fieldItems, state, view != null && !view.isReadOnly());
    }

    /** As the GridFS menu: the keys bound when the menu opens are cleared when it closes. */
    @Override
    public void menuHidden(MenuEvent e) {
        MenuHelper.clearAcceleratorsExcept(menu);
    }
}
