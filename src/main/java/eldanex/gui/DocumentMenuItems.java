package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Collection menu's insert, update and delete dialog items. */
record DocumentMenuItems(AppMenuItem insertItem, AppMenuItem updateItem, AppMenuItem removeItem) {
}
