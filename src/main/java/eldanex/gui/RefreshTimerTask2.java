/*
 * Timer task that calls refresh(false) on its target on each scheduled run.
 */
package eldanex.gui;

import java.util.TimerTask;

class RefreshTimerTask2 extends TimerTask {

    final RefreshTarget target;

    RefreshTimerTask2(final RefreshTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.refresh(false);
    }
}
