/*
 * Stand-in for the iFlytek MSC SDK's SpeechListenerAdapter (SDK core not in this tree): passes a
 * session's data-service callbacks on to the user's listener on the main thread.
 */
package com.iflytek.cloud.core.module;

import android.os.Bundle;

import com.iflytek.cloud.core.CloudService;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

public class SpeechListenerAdapter implements SpeechListener {

	private final SpeechListener listener;

	public SpeechListenerAdapter(SpeechModule module, SpeechListener listener) {
		this.listener = listener;
	}

	@Override
	public void onData(final byte[] buffer) {
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onData(buffer);
				}
			}
		});
	}

	@Override
	public void onEnd(final SpeechError error) {
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEnd(error);
				}
			}
		});
	}

	@Override
	public void onEvent(final int eventType, final Bundle params) {
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEvent(eventType, params);
				}
			}
		});
	}
}
