package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Collection menu's rename, duplicate, clear and drop items. */
record CollectionEditItems(AppMenuItem renameItem, AppMenuItem duplicateItem, AppMenuItem clearItem, AppMenuItem dropItem) {
}
