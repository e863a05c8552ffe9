package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Collection menu's analysis items; an item may be null when its feature is off. */
record CollectionAnalysisItems(AppMenuItem queryProfilerItem, AppMenuItem statisticsItem, AppMenuItem maskingItem, AppMenuItem analyzeSchemaItem, AppMenuItem reschemaItem, AppMenuItem compareItem) {
}
