/*
 * Maps synthesizer playback events onto the SynthesizerPanel: percentages go to its progress bar,
 * and begin, pause, resume and end switch its display state. On end, the panel's external listener
 * is told first, and then the panel shows either the error or its idle state.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;

class PlayerListenerAdapter implements SynthesizerPlayerListener {
    final SynthesizerPanel view;

    PlayerListenerAdapter(SynthesizerPanel panel) {
        this.view = panel;
    }

    @Override
    public void onBufferPercent(int percent, int beginPos, int endPos) {
        // Buffering drives the secondary progress and playback drives the primary progress, so
        // both show on one bar.
        this.view.progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onEnd(SpeechError error) {
        if(this.view.listener != null) {
            this.view.listener.onEnd(error);
        }

        if(error != null) {
            this.view.handleError(error);
        } else {
            this.view.showIdleState();
        }

    }

    @Override
    public void onPlayBegin() {
        this.view.progressBar.setProgress(0);
        this.view.showReadyState();
    }

    @Override
    public void onPlayPaused() {
        this.view.showPausedState();
        this.view.playButton.setEnabled(false);
    }

    @Override
    public void onPlayPercent(int percent, int beginPos, int endPos) {
        this.view.progressBar.setProgress(percent);
    }

    @Override
    public void onPlayResumed() {
        this.view.showReadyState();
    }
}
