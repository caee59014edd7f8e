/*
 * Re-enables the recognizer panel's enable button when playback ends, whether it completes or
 * fails. Buffering, playing and progress events are ignored.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.player.PlayerListener;
import com.iflytek.cloud.speech.SpeechError;

class EnableButtonCallback implements PlayerListener {
	final RecognizerPanel panel;
	
	EnableButtonCallback(RecognizerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onBuffering() {
	}

	@Override
	public void onError(SpeechError error) {
		panel.enableButton.setEnabled(true);
	}

	@Override
	public void onPlaying() {
	}

	@Override
	public void onProgress(int currentPos, int totalPos, int precent) {
	}

	@Override
	public void onComplete() {
		panel.enableButton.setEnabled(true);
	}
}
