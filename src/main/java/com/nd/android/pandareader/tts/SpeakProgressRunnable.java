/*
 * Carries one speaking percentage to the UI thread and passes it to the listener's onPlayPercent
 * with both other arguments zero; it is skipped without a listener.
 */
package com.nd.android.pandareader.tts;

final class SpeakProgressRunnable implements Runnable {
    final XunFeiSynthListener owner;
    private final int percent;

    SpeakProgressRunnable(XunFeiSynthListener owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onPlayPercent(percent, 0, 0);
        }
    }
}
