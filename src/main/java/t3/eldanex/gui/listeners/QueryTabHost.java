package t3.eldanex.gui.listeners;

/**
 * A view that opens its query-code tab through its tab controller (IntelliShellSelectionListener).
 */
abstract class QueryTabHost {

	interface TabController {
		void open(QueryTabHost host);
	}

	TabController tabController;
}
