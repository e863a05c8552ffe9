/*
 * Calls the owner's refresh each time it runs, on the scheduling Timer's thread rather than the
 * display thread.
 */
package t3.eldanex.gui.listeners;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final RefreshHost owner;

	RefreshTask(final RefreshHost owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.refresh();
	}
}
