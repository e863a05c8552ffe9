package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/**
 * The items of the GridFS menu.
 */
record GridFsItems(AppMenuItem manageFilesItem, AppMenuItem viewFileItem, AppMenuItem renameFileItem,
                   AppMenuItem editMetaDataItem, AppMenuItem saveFileItem, AppMenuItem removeFileItem,
                   AppMenuItem addFileItem, AppMenuItem copyItem, AppMenuItem dropItem) {
}
