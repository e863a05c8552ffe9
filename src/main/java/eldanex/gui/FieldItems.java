package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/**
 * The field items of the Document menu; an item is null where the edition lacks its feature.
 */
record FieldItems(AppMenuItem editValueItem, AppMenuItem removeItem, AppMenuItem renameItem, AppMenuItem addItem) {
}
