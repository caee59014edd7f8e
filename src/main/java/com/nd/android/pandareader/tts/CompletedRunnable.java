/*
 * Tells the player's listener on the UI thread that speech ended, passing null for the error; it
 * does nothing without a listener.
 */
package com.nd.android.pandareader.tts;

final class CompletedRunnable implements Runnable {
    final XunFeiSynthListener owner;

    CompletedRunnable(XunFeiSynthListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onEnd(null);
        }
    }
}
