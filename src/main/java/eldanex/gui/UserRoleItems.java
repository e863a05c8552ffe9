package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Database menu's user and role items. */
record UserRoleItems(AppMenuItem usersItem, AppMenuItem rolesItem) {
}
