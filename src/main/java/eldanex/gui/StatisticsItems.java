package eldanex.gui;

import t3.utils.gui.AppMenuItem;

/** The Database menu's statistics items. */
record StatisticsItems(AppMenuItem databaseStatistics, AppMenuItem queryProfilerItem, AppMenuItem collectionStatistics) {
}
