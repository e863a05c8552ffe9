package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Database menu's copy, paste, export and import items; an item may be null when its feature is off. */
record DatabaseCopyItems(AppMenuItem copyDatabases, AppMenuItem copyAll, AppMenuItem pasteCollection, AppMenuItem pasteDatabases, AppMenuItem exportCollections, AppMenuItem importCollections) {
}
