/*
 * One-shot task run by the rest timer on the Timer's own thread.
 */
package com.nd.android.pandareader.bookread;

import java.util.TimerTask;

final class RestTimerTask extends TimerTask {
    final TimerStarter starter;

    RestTimerTask(TimerStarter starter) {
        super();
        this.starter = starter;
    }

    @Override
    public final void run() {
        // Sends message 0 and clears the timer only while the timer is still active and a reading
        // page is on top. Otherwise it does nothing, and eyestrainTimer stays set.
        if (EyestrainManager.timerActive && EyestrainManager.isReadingPage()) {
            if (EyestrainManager.handler != null) {
                EyestrainManager.handler.sendEmptyMessage(0);
            }
            EyestrainManager.cancelTimer();
        }
    }
}
