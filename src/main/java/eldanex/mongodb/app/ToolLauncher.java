package eldanex.mongodb.app;

import eldanex.gui.AppWindow;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.tree.ToolRequest;

/**
 * Opens the tool a tree action asks for. The tools reached this way are not part of this program.
 */
final class ToolLauncher {

	private ToolLauncher() {
	}

	static void launch(final AppWindow window, final ToolRequest request) {
		Dialogs.showMessage(AppWindow.getShell(), request.getToolName(),
				request.getToolName() + " is not part of this program.");
	}
}
