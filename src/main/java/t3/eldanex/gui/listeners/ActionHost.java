package t3.eldanex.gui.listeners;

/**
 * Owner of a control whose selection runs the controller's action (ActionSelectionListener).
 */
abstract class ActionHost {

	interface Controller {
		void execute();
	}

	Controller controller;
}
