/*
 * Static factories and state helpers for SWT menus. The factories create AppMenuItem entries wired
 * to a Runnable through RunnableSelectionListener. The feature-gated variants return null when a
 * Feature is off, so callers must handle null items. The remaining helpers set enabled state or
 * accelerators across a menu's items and fold several SelectionState or Permissions values into
 * one boolean.
 */
package eldanex.gui;

import static eldanex.gui.AppWindow.getInstance;
import static app.utils.Feature.QUERY_PROFILER;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_COLLECTION_INSERT_DOCUMENT;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_COLLECTION_REMOVE_DIALOG;
import static t3.utils.keybind.MainMenuAction.MAIN_MENU_COLLECTION_UPDATE_DIALOG;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.Nullable;

import app.utils.AppContext;
import app.utils.Feature;
import t3.utils.docsview.DocumentState;
import t3.utils.gui.AppMenuItem;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.IconRegistry;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;

public class MenuHelper {
   /**
    * Creates a radio-style item that starts disabled and binds the action's shortcut from the
    * given table; callers enable it later.
    */
   protected static AppMenuItem newCommandItem(
      Menu menu,
      String name,
      MainMenuAction action,
      ShortcutTable shortcuts) {
      AppMenuItem menuItem = new AppMenuItem(menu, SWT.RADIO);
      menuItem.setText(name);
      menuItem.setEnabled(false);
      ShortcutBinder.bind(menuItem, action, shortcuts);

      return menuItem;
   }

   /**
    * Plain SWT.NONE runnable item that starts disabled.
    */
   protected static AppMenuItem newDisabledItem(Menu menu, String text,
                                                final Runnable runnable) {
      AppMenuItem menuItem = newRunnableItem(menu, text, runnable, SWT.NONE);
      menuItem.setEnabled(false);
      return menuItem;
   }

   /**
    * Returns null without creating anything when the feature is disabled; otherwise returns a push
    * item.
    */
   @Nullable protected static AppMenuItem newOptionalItem(Menu parent,
                                                          String text,
                                                          Feature feature,
                                                          final Runnable runnable) {
      if (!AppContext.isFeatureEnabled(feature)) return null;
      return newRunnableItem(parent, text, runnable, SWT.PUSH);
   }

   /**
    * The runnable fires on each selection through RunnableSelectionListener, and the style
    * argument decides the item kind, such as push or pop-up.
    */
   protected static AppMenuItem newRunnableItem(final Menu parent,
                                                String text,
                                                final Runnable runnable,
                                                int style) {
      AppMenuItem menuItem = new AppMenuItem(parent, style);
      menuItem.setText(text);
      menuItem.addSelectionListener(new RunnableSelectionListener(runnable));
      return menuItem;
   }

   /**
    * Push item with text but no listener, so selecting it does nothing.
    */
   protected static AppMenuItem newLabelItem(Menu parent, String text) {
      AppMenuItem label = new AppMenuItem(parent, SWT.PUSH);
      label.setText(text);
      return label;
   }

   /**
    * Adds a cascade item to parent and attaches a new drop-down Menu on the parent's shell;
    * callers add their items to the returned menu.
    */
   protected static Menu newSubmenu(Menu parent, String text) {
      MenuItem subItem = new MenuItem(parent, SWT.CASCADE);
      subItem.setText(text);
      Menu menu = new Menu(parent.getShell(), SWT.DROP_DOWN);
      subItem.setMenu(menu);
      return menu;
   }

   /**
    * Sets value on every item of m that is not in except, or on all items when no exceptions are
    * given; List.contains matches items with equals.
    */
   protected static void setEnabledExcept(Menu m, boolean value,
                                          MenuItem... except) {
      for (MenuItem menuItem : m.getItems()) {
         if (!Arrays.asList(except).contains(menuItem))
            menuItem.setEnabled(value);
      }
   }

   /**
    * An accelerator of 0 removes an item's shortcut, while excepted items keep theirs.
    */
   protected static void clearAcceleratorsExcept(Menu m,
                                                 MenuItem... except) {
      for (MenuItem menuItem : m.getItems()) {
         if (!Arrays.asList(except).contains(menuItem))
            menuItem.setAccelerator(0);
      }
   }

   /**
    * Insert follows canInsert, and update and remove both follow canModify, each ANDed with
    * enabled. Every item is also rebound to its collection shortcut.
    */
   protected static void updateCollectionMenu(
      DocumentMenuItems collectionMenuItems,
      DocumentState columnModel,
      boolean enabled) {
      collectionMenuItems.
         insertItem().
         setEnabled(columnModel.canInsert() && enabled);
      ShortcutBinder.bind(
         collectionMenuItems.insertItem(),
         MAIN_MENU_COLLECTION_INSERT_DOCUMENT);
      collectionMenuItems.
         updateItem().
         setEnabled(columnModel.canModify() && enabled);
      ShortcutBinder.bind(
         collectionMenuItems.updateItem(),
         MAIN_MENU_COLLECTION_UPDATE_DIALOG);
      collectionMenuItems.
         removeItem().
         setEnabled(columnModel.canModify() && enabled);
      ShortcutBinder.bind(
         collectionMenuItems.removeItem(),
         MAIN_MENU_COLLECTION_REMOVE_DIALOG);
   }

   /** True when running and any of the three selections holds something. */
   protected static boolean isAnyEnabled(boolean running, SelectionState first,
                                          SelectionState second, SelectionState third) {
      return running && (first.present || second.present || third.present);
   }

   /**
    * Works like isAnyEnabled: it is false when not connected, and otherwise true if any of the
    * three grants allowOperation. The next two methods do the same for allowCommand and
    * allowAction.
    */
   protected static boolean anyAllowsOperation(boolean connected, Permissions first,
                                               Permissions second, Permissions third) {
      return connected && (first.allowOperation || second.allowOperation || third.allowOperation);
   }

   protected static boolean anyAllowsCommand(boolean connected, Permissions first,
                                             Permissions second, Permissions third) {
      return connected && (first.allowCommand || second.allowCommand || third.allowCommand);
   }

   protected static boolean anyAllowsAction(boolean connected, Permissions first,
                                            Permissions second, Permissions third) {
      return connected && (first.allowAction || second.allowAction || third.allowAction);
   }

   /**
    * Gated by QUERY_PROFILER. The wrapped action runs func only when the window has a query
    * profile, so a click without one is ignored.
    */
   protected static AppMenuItem newQueryProfilerItem(Menu shellMenu,
                                                     Runnable func) {
      AppMenuItem item = newOptionalItem(shellMenu, "Query Profiler",
                                         QUERY_PROFILER,
                                         () -> {
                                            if (null != getInstance().queryProfile()) {
                                               func.run();
                                            }
                                         });
      // The icon is set only when the feature produced an item.
      if (null != item) {
         item.setImage(IconRegistry.getImage(IconName.QueryProfiler));
      }
      return item;
   }

}
