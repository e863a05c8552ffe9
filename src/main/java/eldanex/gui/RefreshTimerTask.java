/*
 * Calls refreshTasks on its window each time a Timer runs it, on the Timer's own thread.
 */
package eldanex.gui;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

	final AppWindow window;

	RefreshTimerTask(AppWindow appWindow) {
		this.window = appWindow;
	}

	@Override
	public void run() {
		this.window.refreshTasks();
	}
}
