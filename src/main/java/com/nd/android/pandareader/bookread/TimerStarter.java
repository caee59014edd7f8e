/*
 * Starts or stops the rest timer from the current eye-strain setting, and is run on its own thread
 * by EyestrainManager.startTimer.
 */
package com.nd.android.pandareader.bookread;

import com.nd.android.pandareader.setting.ReaderSettings;

import java.util.Timer;

final class TimerStarter implements Runnable {
    @Override
    public final void run() {
        ReaderSettings readerSettings = ReaderSettings.getInstance();
        int intervalIndex = readerSettings.getEyeStrainMode();
        // An interval of -1 (setting 0) or a top screen that is not a reading page cancels any
        // timer.
        if (EyestrainManager.getIntervalMillis(intervalIndex) == -1 || !EyestrainManager.isReadingPage()) {
            EyestrainManager.cancelTimer();
        } else if (EyestrainManager.eyestrainTimer == null) {
            EyestrainManager.timerActive = true;
            // Each Timer runs on its own thread, named here with the current time.
            EyestrainManager.eyestrainTimer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
            EyestrainManager.eyestrainTimer.schedule(new RestTimerTask(this), EyestrainManager.getIntervalMillis(intervalIndex));
        }
    }
}
