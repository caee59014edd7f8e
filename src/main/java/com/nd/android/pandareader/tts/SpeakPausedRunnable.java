/*
 * Forwards the synthesizer's speak-paused event to the player's listener on the UI thread,
 * skipping it when no listener is set.
 */
package com.nd.android.pandareader.tts;

final class SpeakPausedRunnable implements Runnable {
    final XunFeiSynthListener owner;

    SpeakPausedRunnable(XunFeiSynthListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onPlayPaused();
        }
    }
}
