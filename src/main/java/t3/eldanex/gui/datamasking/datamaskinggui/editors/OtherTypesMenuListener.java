/*
 * Rebuilds a type menu each time its control is selected. The parent menu is emptied, then
 * refilled through the owning NodeEditor with common types, followed by an "Other types" cascade
 * holding the rarer ones, and finally shown. Each addTypeItem call receives the set of Mongo types
 * of the editor's selected nodes along with the type to add.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import eldanex.gui.MenuItemGroup;
import eldanex.gui.MenuPopulator2;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.utils.sqlexport.types.DocumentType;
import t3.utils.sqlexport.types.ExportTypes;
import t3.utils.sqlexport.types.License;
import t3.utils.swt.ControlUtil;

class OtherTypesMenuListener extends SelectionAdapter {
    final Menu parentMenu;
    final NodeEditor owner;

    OtherTypesMenuListener(NodeEditor owner, Menu parentMenu) {
        this.owner = owner;
        this.parentMenu = parentMenu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT can't create a submenu or items on a disposed menu, so the rebuild stops here.
        if (ControlUtil.isDisposed(parentMenu)) return;

        Menu otherTypes = new Menu(parentMenu);
        MenuPopulator2.removeAll(otherTypes);
        // Clearing the parent first keeps repeated selections from stacking duplicate entries.
        MenuPopulator2.removeAll(parentMenu);
        MenuItemGroup otherLiveTypes = new MenuItemGroup();
        MenuItemGroup otherGeneratedTypes = new MenuItemGroup();
        // Only types compatible with the selected fields are offered
        Set restrictionTypes = owner.nodes.stream()
                .map(FieldItem::getMongoType)
                .collect(Collectors.toUnmodifiableSet());

        // These rarer types go into the group that is placed inside the "Other types" submenu.
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.BINARY);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.REGEX);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.JAVASCRIPT);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.JAVASCRIPT_WITH_SCOPE);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.TIMESTAMP);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.SYMBOL);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.MIN_KEY);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.MAX_KEY);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.NULL);
        owner.addTypeItem(otherGeneratedTypes, restrictionTypes, ExportTypes.UNDEFINED);
        MenuPopulator2.addGroup(otherTypes, otherGeneratedTypes);

        // The common types are added to a separate group that goes straight into the parent menu.
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.STRING);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.INT32);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.INT64);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.DOUBLE);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.DECIMAL128);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.BOOLEAN);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.DATE);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, ExportTypes.OBJECT_ID);
        owner.addTypeItem(otherLiveTypes, restrictionTypes, DocumentType.instance());
        owner.addTypeItem(otherLiveTypes, restrictionTypes, License.type());

        MenuPopulator2.addGroup(parentMenu, otherLiveTypes);

        // The cascade item is created after the common group is added, so SWT appends it below the
        // entries present at that point.
        MenuItem menuItem = new MenuItem(parentMenu, SWT.CASCADE);
        menuItem.setText("Other types");
        menuItem.setMenu(otherTypes);
        // Shows the rebuilt menu right away, without waiting for another trigger.
        parentMenu.setVisible(true);
    }
}
