/*
 * Receives synthesis callbacks from the iFlytek engine and reposts each one to the UI thread as a
 * small runnable, which forwards it to the player's listener if one is set. Only a completion with
 * code 0 is forwarded; for any other code the listener gets no end event.
 */
package com.nd.android.pandareader.tts;

import com.iflytek.speech.SynthesizerListener;

final class XunFeiSynthListener extends SynthesizerListener.Stub {
    final XunFeiPlayer player;

    XunFeiSynthListener(XunFeiPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSpeakBegin() {
        player.runOnUiThread(new SpeakBeginRunnable(this));
    }

    @Override
    public final void onSpeakPaused() {
        player.runOnUiThread(new SpeakPausedRunnable(this));
    }

    @Override
    public final void onSpeakResumed() {
        player.runOnUiThread(new SpeakResumedRunnable(this));
    }

    @Override
    public final void onBufferProgress(int percent) {
        player.runOnUiThread(new BufferProgressRunnable(this, percent));
    }

    @Override
    public final void onSpeakProgress(int percent) {
        player.runOnUiThread(new SpeakProgressRunnable(this, percent));
    }

    @Override
    public final void onCompleted(int rc) {
        if (rc == 0) {
            player.runOnUiThread(new CompletedRunnable(this));
        }
    }
}
