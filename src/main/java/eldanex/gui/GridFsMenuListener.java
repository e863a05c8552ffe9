/*
 * Menu listener for the GridFS bucket menu that recomputes every item's state each time the menu
 * opens and clears accelerators when it closes. On show it reads Permissions from the connection
 * tree and looks up a License view for the current selection, which supplies a GridFsState for the
 * file items. It then combines the bucket supplier with the tree's edit flag for the copy and drop
 * items.
 */
package eldanex.gui;

import static eldanex.gui.MenuHelper.clearAcceleratorsExcept;
import static app.utils.TextUtils.pluralize;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_ADD_FILE;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_COPY;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_DROP;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_EDIT_META_DATA;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_REMOVE_FILE;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_RENAME_FILE;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_SAVE_FILE;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_GRIDFS_VIEW_FILE;
import static t3.utils.keybind.ShortcutBinder.bind;
import static t3.utils.swt.ControlUtil.setEnabled;
import static t3.utils.swt.ControlUtil.setText;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.gridfs.GridFsState;
import t3.eldanex.gui.gridfs.License;

class GridFsMenuListener extends MenuAdapter {
   final GridFsItems items;
   final Menu menu;
   final GridFsMenuBuilder owner;

   GridFsMenuListener(GridFsMenuBuilder owner, GridFsItems gridFsItems,
                      Menu bucketMenu) {
      super();

      this.owner = owner;
      items = gridFsItems;
      menu = bucketMenu;
   }

   /**
    * The file items' flags come only from the GridFsState, while the bucket-level items follow
    * Permissions.
    */
   @Override public void menuShown(MenuEvent e) {
      NavigationTree owner1 = owner.appWindow.getConnectionTree();
      Permissions rights = owner1.permissions();
      License licenseView = (License) owner.appWindow.
         findView(owner.selectionSupplier.get(), License.class);
      // When no License view is open for the selection, a freshly constructed GridFsState is used,
      // so the file items take its default flags.
      GridFsState gridFsState = new GridFsState();
      if (licenseView != null) {
         gridFsState = licenseView.gridFsState();
      }
      // Manage Files needs both allowManageFiles and an editable connection tree.
      setEnabled(items.manageFilesItem(),
                 rights.allowManageFiles && owner.appWindow.getConnectionTree().
                    canEdit());
      setEnabled(items.viewFileItem(), gridFsState.allowView);
      bind(
         items.viewFileItem(),
         MAIN_MENU_GRIDFS_VIEW_FILE);
      setEnabled(items.renameFileItem(), gridFsState.allowRename);
      bind(items.renameFileItem(),
           MAIN_MENU_GRIDFS_RENAME_FILE);
      setEnabled(items.editMetaDataItem(), gridFsState.allowEditMetaData);
      bind(items.editMetaDataItem(),
           MAIN_MENU_GRIDFS_EDIT_META_DATA);
      setEnabled(items.saveFileItem(), gridFsState.allowSave);
      bind(items.saveFileItem(),
           MAIN_MENU_GRIDFS_SAVE_FILE);
      setEnabled(items.removeFileItem(), gridFsState.allowRemove);
      bind(items.removeFileItem(),
           MAIN_MENU_GRIDFS_REMOVE_FILE);
      setEnabled(items.addFileItem(), gridFsState.allowAdd);
      bind(items.addFileItem(),
           MAIN_MENU_GRIDFS_ADD_FILE);

      // True only when the bucket supplier reports true and the tree can be edited; copy and drop
      // each add their own permission flag.
      boolean value =
         owner.bucketSupplier.get() && owner1.canEdit();
      // The label switches between singular and plural according to rights.pluralForm.
      setText(items.copyItem(),
              "Cop&y " + pluralize("Bucket", !rights.pluralForm));
      setEnabled(items.copyItem(), value && rights.allowCopy);
      bind(items.copyItem(),
           MAIN_MENU_GRIDFS_COPY);
      setText(items.dropItem(),
              "&Drop " + pluralize("Bucket", !rights.pluralForm));
      setEnabled(items.dropItem(), value && rights.allowDrop);
      bind(items.dropItem(),
           MAIN_MENU_GRIDFS_DROP);
   }

   /**
    * Clears the accelerator of every item, since no exceptions are passed; menuShown calls bind on
    * the file, copy and drop items again the next time the menu opens.
    */
   public void menuHidden(MenuEvent menuEvent) {
      clearAcceleratorsExcept(menu);
   }
}
