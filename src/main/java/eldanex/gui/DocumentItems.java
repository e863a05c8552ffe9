package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/**
 * The document items of the Document menu.
 */
record DocumentItems(AppMenuItem viewItem, AppMenuItem editItem, AppMenuItem deleteItem) {
}
