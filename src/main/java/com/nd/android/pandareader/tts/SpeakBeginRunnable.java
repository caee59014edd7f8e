/*
 * Forwards the synthesizer's speak-begin event to the player's listener on the UI thread, skipping
 * it when no listener is set.
 */
package com.nd.android.pandareader.tts;

final class SpeakBeginRunnable implements Runnable {
    final XunFeiSynthListener owner;

    SpeakBeginRunnable(XunFeiSynthListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onPlayBegin();
        }
    }
}
