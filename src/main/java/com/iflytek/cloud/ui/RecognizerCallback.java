/*
 * Relays recognizer events to a RecognizerPanel. Speech start and end switch its display, volume
 * levels drive the edit box, and results and errors go to the panel's result listener before the
 * panel shows an error or a finished state.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.common.util.HtmlFormatter;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import java.util.ArrayList;

class RecognizerCallback implements RecognizerListener {
	final RecognizerPanel panel;
	
	RecognizerCallback(RecognizerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onBeginOfSpeech() {
		// Begin of speech switches the display only while the panel's state field is 1; in any
		// other state the display stays as it is.
		if (panel.state == 1) {
			panel.showListening();
		}
	}

	@Override
	public void onEndOfSpeech() {
		panel.showProcessing();
	}

	@Override
	public void onVolumeChanged(int v) {
		// keep the volume display from sitting at zero all the time
		if (v == 0 && HtmlFormatter.randomInt(0, 7) < 2) {
			v = 1;
		}
		Logger.log("onVolumeChanged = " + v);
		panel.speechBox.editBox.updateVolume(v);
	}

	@Override
	public void onResult(ArrayList<RecognizerResult> results, boolean isLast) {
		if (panel.resultListener != null) {
			panel.resultListener.onResults(results, isLast);
		}
	}

	@Override
	public void onError(final SpeechError error) {
		// The listener hears onEnd even when the error is null, and before the panel's own display
		// changes.
		if (panel.resultListener != null) {
			panel.resultListener.onEnd(error);
		}
		// An error is shown only on a touchable panel; a null error or a non-touchable panel ends
		// in the finished state.
		if (error != null && panel.touchable) {
			RecognizerPanel.showError(panel, error);
		} else {
			panel.showFinished();
		}
	}

	@Override
	public void onCancel() {
	}
}
