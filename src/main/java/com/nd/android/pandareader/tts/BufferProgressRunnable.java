/*
 * Carries one buffering percentage onto the UI thread and forwards it to the player's listener,
 * with both extra arguments fixed at zero; it does nothing when no listener is set.
 */
package com.nd.android.pandareader.tts;

final class BufferProgressRunnable implements Runnable {
    final XunFeiSynthListener owner;
    private final int percent;

    BufferProgressRunnable(XunFeiSynthListener owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public final void run() {
        if (owner.player.playerListener != null) {
            owner.player.playerListener.onBufferPercent(percent, 0, 0);
        }
    }
}
