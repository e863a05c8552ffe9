package eldanex.gui;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, not the SWT UI thread, so refreshTasks must handle that
 * itself.
 */
class RefreshTimerTask extends TimerTask {

	final AppWindow task;

	RefreshTimerTask(AppWindow appWindow) {
		this.task = appWindow;
	}

	@Override
	public void run() {
		this.task.refreshTasks();
	}
}
