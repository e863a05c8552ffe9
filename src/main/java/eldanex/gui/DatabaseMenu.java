/*
 * Builds the "&Database" submenu of a parent menu and holds the logic that refreshes its items.
 * build creates every item once, in a fixed order with separators, and hands the item groups to a
 * DatabaseMenuListener. The update methods then set each item's enabled state, label and shortcut
 * from an enabled flag combined with flags of Permissions objects. Items gated by a Feature are
 * null when that feature is off. Actions reach the current database through the ViewContext
 * supplier, which is read when they run rather than at build time.
 */
package eldanex.gui;

import static eldanex.gui.AppWindow.getInstance;
import static eldanex.gui.MenuHelper.newOptionalItem;
import static eldanex.gui.MenuHelper.newQueryProfilerItem;
import static eldanex.gui.MenuHelper.newRunnableItem;
import static eldanex.gui.MenuHelper.newSubmenu;
import static eldanex.gui.MenuPopulator2.addSeparator;
import static app.utils.AppContext.isFeatureEnabled;
import static app.utils.Feature.AGGREGATION_EDITOR;
import static app.utils.Feature.COPY_CONNECTION_TREE_ITEMS;
import static app.utils.Feature.USERS_TAB;
import static app.utils.TextUtils.pluralize;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DATABASE_COPY_DATABASES;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DATABASE_DROP;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_DATABASE_PASTE_DATABASES;
import static t3.utils.keybind.ShortcutBinder.bind;
import static t3.utils.swt.ControlUtil.isEnabled;
import static t3.utils.swt.ControlUtil.setEnabled;
import static t3.utils.swt.ControlUtil.setText;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t3.utils.docsview.DocumentView;
import t3.eldanex.gui.query.editor.QueryEditor;
import app.utils.Feature;
import t3.utils.gui.AppMenuItem;
import t3.utils.usage.ToolUsageLogger;
import t3.utils.ui.context.ViewContext;

public class DatabaseMenu {
   /**
    * Window whose actions the items invoke and whose views and connection tree decide item states.
    */
   final AppWindow appWindow;
   private final Menu parentMenu;
   /**
    * Read on every use, so actions and state checks follow whatever context it returns at that
    * moment.
    */
   final Supplier<ViewContext> connectionSupplier;
   final Supplier<Boolean> enabledSupplier;

   DatabaseMenu(
      final AppWindow appWindow,
      final Menu parentMenu,
      final Supplier<ViewContext> databaseSupplier,
      final Supplier<Boolean> enabledSupplier) {
      this.appWindow = appWindow;
      this.parentMenu = parentMenu;
      this.connectionSupplier = databaseSupplier;
      this.enabledSupplier = enabledSupplier;
   }

   /**
    * Must run once after construction, because the submenu and its items do not exist until then.
    * The listener is added last so that it receives every item group, including groups whose
    * feature-gated members are null.
    */
   void build() {
      final Menu menu = newSubmenu(parentMenu, "&Database");

      AppMenuItem addDbItem =
         newRunnableItem(menu, "&Add Database...", appWindow::addDatabase,
                         SWT.POP_UP);

      addSeparator(menu);

      // Copy, paste, export and import items come back as one DatabaseCopyItems group so they can
      // be updated together.
      DatabaseCopyItems copyPasteItems = newCollectionItems(menu);

      addSeparator(menu);

      AppMenuItem dropDbItem =
         newRunnableItem(menu, "&Drop Database", appWindow::dropDatabase,
                         SWT.POP_UP);

      addSeparator(menu);

      ViewItems createItems = newViewItems(menu);

      addSeparator(menu);

      UserRoleItems userRoleItems = newUserRoleItems(menu);

      // Returned as a plain MenuItem; updateItemEnabled sets its state.
      MenuItem functionsItem = newStoredFunctionsItem(menu);

      addSeparator(menu);

      StatisticsItems statistics = newStatisticsItems(menu);

      addSeparator(menu);

      // Null when CURRENT_OPERATIONS is disabled.
      MenuItem currentOperationsItem = newCurrentOperationsItem(menu);

      addSeparator(menu);

      menu.addMenuListener(
         new DatabaseMenuListener(this,
                                  addDbItem, copyPasteItems,
                                  dropDbItem, createItems,
                                  userRoleItems, functionsItem,
                                  statistics, currentOperationsItem));
   }

   /**
    * Creates the stored-functions item; its selection is handled by an AppWindowRefreshListener
    * that is given this menu.
    */
   protected MenuItem newStoredFunctionsItem(Menu menu) {
      MenuItem item = new MenuItem(menu, SWT.POP_UP);
      item.setText("Add / Edit Stored Functions");

      item.addSelectionListener(new AppWindowRefreshListener(this));
      return item;
   }

   @Nullable protected MenuItem newCurrentOperationsItem(Menu menu) {
      if (!isFeatureEnabled(Feature.CURRENT_OPERATIONS)) return null;
      MenuItem item = new MenuItem(menu, SWT.POP_UP);
      item.setText("Current &Operations");

      item.addSelectionListener(new CurrentOperationsListener(this));
      return item;
   }

   /**
    * Enables the stored-functions item when the current context already has a FunctionEditor,
    * QueryEditor or DocumentView open, or otherwise when the connection tree allows edits and the
    * permissions allow functions.
    */
   void updateItemEnabled(MenuItem functionsItem, Permissions
      databaseRights) {
      // Because && binds tighter than ||, canEdit and allowFunctions matter only when none of the
      // three views is found; for example, an open QueryEditor enables the item even with
      // allowFunctions false. The supplier is read once for each lookup.
      setEnabled(functionsItem,
                 appWindow.findView(connectionSupplier.get(),
                                    FunctionEditor.class) != null ||
                 appWindow.findView(connectionSupplier.get(),
                                    QueryEditor.class) != null ||
                 appWindow.findView(connectionSupplier.get(),
                                    DocumentView.class) != null ||
                 appWindow.getConnectionTree().canEdit() &&
                 databaseRights.allowFunctions);
   }

   /**
    * Groups the database statistics, query profiler and collection statistics items; the profiler
    * item is null when QUERY_PROFILER is off.
    */
   @NotNull private StatisticsItems newStatisticsItems(Menu menu) {
      AppMenuItem statistics = newRunnableItem(menu, "Database &Statistics",
                                               appWindow::showDatabaseStatistics,
                                               SWT.POP_UP);
      // The callback records usage for this menu; MenuHelper wraps it so that it runs only when a
      // query profile exists.
      AppMenuItem queryOpsItem = newQueryProfilerItem(menu,
                                                      ToolUsageLogger.INSTANCE::logQueryProfilerFromShellMenuDatabase);
      AppMenuItem collectStatistics =
         newRunnableItem(menu, "Collection S&tatistics",
                         appWindow::showCollectionStatistics, SWT.POP_UP);
      return new
         StatisticsItems(statistics, queryOpsItem, collectStatistics);
   }

   /**
    * Either item is null when USERS_TAB or ROLES_TAB, respectively, is disabled.
    */
   @NotNull private UserRoleItems newUserRoleItems(Menu menu) {
      AppMenuItem users =
         newOptionalItem(menu, "Manage &Users", USERS_TAB,
                         appWindow::manageUsers);
      AppMenuItem roles =
         newOptionalItem(menu, "Manage &Roles", Feature.ROLES_TAB,
                         appWindow::manageRoles);
      return new UserRoleItems(users, roles);
   }

   private ViewItems newViewItems(Menu menu) {
      // Add Collection passes the "shellMenu" tag to addCollection; Add View exists only when
      // AGGREGATION_EDITOR is enabled.
      AppMenuItem addCollectionItem =
         newRunnableItem(menu, "Add C&ollection...",
                         () -> appWindow.addCollection("shellMenu"),
                         SWT.POP_UP);

      AppMenuItem addViewItem =
         newOptionalItem(menu, "Add &View...", AGGREGATION_EDITOR,
                         appWindow::addView);

      AppMenuItem addBucketItem =
         newRunnableItem(menu, "Add GridFS &Bucket...",
                         appWindow::addGridFsBucket, SWT.POP_UP);
      return new ViewItems(addCollectionItem, addViewItem, addBucketItem);
   }

   /**
    * Builds the copy, paste, export and import group in menu order; the copy-tree item and the
    * three COPY_CONNECTION_TREE_ITEMS items are null when that feature is off.
    */
   @NotNull private DatabaseCopyItems newCollectionItems(Menu menu) {
      AppMenuItem copyAllItem = newCopyTreeItem(menu);

      // These actions go through AppWindow.getInstance() rather than the appWindow field.
      AppMenuItem copyCollectionsItem =
         newOptionalItem(menu, "&Copy All Collections/Views/Buckets",
                         COPY_CONNECTION_TREE_ITEMS,
                         () -> getInstance().getConnectionTree().copyItems());
      AppMenuItem pasteItem =
         newOptionalItem(menu, "&Paste Collection",
                         COPY_CONNECTION_TREE_ITEMS,
                         () -> getInstance().getConnectionTree().pasteItems());
      AppMenuItem dbPasteItem =
         newOptionalItem(menu, "&Paste Collection",
                         COPY_CONNECTION_TREE_ITEMS,
                         () -> getInstance().getConnectionTree().pasteItems());

      AppMenuItem exportCollectionsItem =
         newRunnableItem(menu, "&Export Collections...",
                         () -> getInstance().getConnectionTree().exportCollections(),
                         SWT.POP_UP);

      // The scope comes from the context supplier when the item is selected, not when the menu is
      // built.
      AppMenuItem importCollectionsItem =
         newRunnableItem(menu, "&Import Collections...",
                         () -> getInstance().importCollections(
                            connectionSupplier.get().getScope()),
                         SWT.POP_UP);
      return new
         DatabaseCopyItems(copyAllItem, copyCollectionsItem, pasteItem,
                           dbPasteItem, exportCollectionsItem,
                           importCollectionsItem);
   }

   // The item's text is set each time the menu is shown.
   @Nullable protected AppMenuItem newCopyTreeItem(Menu menu) {
      if (!isFeatureEnabled(Feature.COPY_CONNECTION_TREE_ITEMS)) return null;
      AppMenuItem item = new AppMenuItem(menu, SWT.POP_UP);
      item.addSelectionListener(new AppWindowSelectionListener(this));
      return item;
   }


   /**
    * Removes accelerators tied to disabled items: the copy-all item's when the copy-databases item
    * is disabled, the paste-collection item's when the paste-databases item is disabled, and
    * copyItem's own when it is disabled.
    */
   protected static void
   disableAccelerators(DatabaseCopyItems dbEditeItems,
                       AppMenuItem copyItem) {
      if (!isEnabled(dbEditeItems.copyDatabases())) {
         dbEditeItems.copyAll().setAccelerator(0);
      }
      if (!isEnabled(dbEditeItems.pasteDatabases())) {
         dbEditeItems.pasteCollection().setAccelerator(0);
      }
      if (!isEnabled(copyItem)) {
         copyItem.setAccelerator(0);
      }
   }

   /**
    * Relabels the drop item in singular or plural form according to databaseRights.pluralForm,
    * rebinds its shortcut, and enables it only when both the enabled flag and allowDrop hold.
    */
   protected static void updateDropDatabaseItem(final AppMenuItem dbDropItem,
                                                Permissions databaseRights,
                                                boolean enabled) {
      setText(dbDropItem,
              "&Drop " + pluralize("Database", !databaseRights.pluralForm));
      bind(dbDropItem, MAIN_MENU_DATABASE_DROP);
      setEnabled(dbDropItem, enabled && databaseRights.allowDrop);
   }

   /**
    * Each item is enabled only when the shared enabled flag and its own permission flag are both
    * true. Paste-databases is the one item that uses clipboardRights instead of databaseRights.
    */
   protected void updateDatabaseCopyPasteItems(DatabaseCopyItems copyItems,
                                               boolean enabled,
                                               Permissions databaseRights,
                                               Permissions clipboardRights) {
      setEnabled(copyItems.copyAll(),
                 enabled && databaseRights.allowCopy);

      setEnabled(copyItems.pasteCollection(),
                 enabled && databaseRights.allowPaste);
      // The paste label is rebuilt from the connection tree clipboard's toString on every update.
      setText(copyItems.pasteCollection(),
              "&Paste " + getInstance().getConnectionTree().
                 clipboard().
                 toString());

      setEnabled(copyItems.exportCollections(),
                 enabled && databaseRights.allowExport);
      setEnabled(copyItems.importCollections(),
                 enabled && databaseRights.allowImport);

      setText(copyItems.copyDatabases(),
              "Copy " + pluralize("Database", !databaseRights.pluralForm));
      setEnabled(copyItems.copyDatabases(),
                 enabled && databaseRights.allowCopyDatabases);
      bind(copyItems.copyDatabases(),
           MAIN_MENU_DATABASE_COPY_DATABASES);

      // Uses the singular label when the clipboard holds fewer than two databases: with one
      // database pluralize receives true, and with three it receives false.
      setText(copyItems.pasteDatabases(),
              "Paste " + pluralize("Database", getInstance().getConnectionTree().
                 clipboard().databases.size() < 2));
      setEnabled(copyItems.pasteDatabases(),
                 enabled && clipboardRights.allowPasteDatabases);
      bind(copyItems.pasteDatabases(),
           MAIN_MENU_DATABASE_PASTE_DATABASES);
   }

   /**
    * Add Collection and Add Bucket both follow allowViews, while Add View follows allowViewEdit.
    */
   protected void updateViewItems(ViewItems viewItems,
                                  boolean enabled,
                                  Permissions databaseRights) {
      setEnabled(viewItems.addCollection(),
                 enabled && databaseRights.allowViews);
      setEnabled(viewItems.addView(),
                 enabled && databaseRights.allowViewEdit);
      setEnabled(viewItems.addBucket(),
                 enabled && databaseRights.allowViews);
   }

   /**
    * Users follows allowUserEdit and roles follows allowRoleEdit, each ANDed with enabled.
    */
   protected void updateUserRoleItems(UserRoleItems userRoleItems,
                                      boolean enabled,
                                      Permissions usersRolesRights) {
      setEnabled(userRoleItems.usersItem(),
                 enabled && usersRolesRights.allowUserEdit);
      setEnabled(userRoleItems.rolesItem(),
                 enabled && usersRolesRights.allowRoleEdit);
   }

   /**
    * Each statistics item ANDs enabled with its own flag: allowStatistics, allowQueryProfiler or
    * allowCollectionStatistics.
    */
   protected void updateStatisticsItems(
      StatisticsItems statisticsItems,
      boolean enabled, Permissions databaseRights) {
      setEnabled(statisticsItems.databaseStatistics(),
                 enabled && databaseRights.allowStatistics);
      setEnabled(statisticsItems.queryProfilerItem(),
                 enabled && databaseRights.allowQueryProfiler);

      setEnabled(statisticsItems.collectionStatistics(),
                 enabled && databaseRights.allowCollectionStatistics);
   }
}
