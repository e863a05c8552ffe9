/*
 * Holder for one export request: a database, target, clash policy, name and three include flags,
 * all set once in the constructor and final afterwards.
 */
package eldanex.gui;

import t3.utils.export.ClashPolicy;
import t3.utils.export.ExportTarget;
import t3.utils.model.DatabaseInfo;

class ExportSettings {

	final DatabaseInfo database;

	final ExportTarget target;

	final ClashPolicy clashPolicy;

	final String name;

	final boolean includeData;

	final boolean includeViews;

	final boolean includeIndexes;

	/**
	 * includeData, includeViews and includeIndexes come in that order and are all booleans, so
	 * swapping them at a call site compiles silently.
	 */
	ExportSettings(DatabaseInfo database, ExportTarget target, ClashPolicy clashPolicy,
			String name, boolean includeData, boolean includeViews, boolean includeIndexes) {
		this.database = database;
		this.target = target;
		this.clashPolicy = clashPolicy;
		this.name = name;
		this.includeData = includeData;
		this.includeIndexes = includeIndexes;
		this.includeViews = includeViews;
		if (target == ExportTarget.CREATE_NEW_TARGET) {
			ClashPolicy policy = ClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
		} else if (target == ExportTarget.REPLACE_TARGET) {
			ClashPolicy policy = ClashPolicy.OVERWRITE_EXISTING;
		}
	}

}
