package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Database menu's add collection / view / bucket items. */
record ViewItems(AppMenuItem addCollection, AppMenuItem addView, AppMenuItem addBucket) {
}
