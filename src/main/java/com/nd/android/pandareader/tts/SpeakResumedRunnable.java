/*
 * Forwards the synthesizer's speak-resumed event to the player's listener on the UI thread,
 * skipping it when no listener is set.
 */
package com.nd.android.pandareader.tts;

final class SpeakResumedRunnable implements Runnable {
    final XunFeiSynthListener owner;

    SpeakResumedRunnable(XunFeiSynthListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onPlayResumed();
        }
    }
}
