/*
 * Stand-in for the iFlytek MSC SDK's synthesis engine (the SDK's native cloud engine is not here):
 * it only keeps the engine's state and traffic counters; TtsSession makes the audio.
 */
package com.iflytek.cloud.core.tts;

import android.content.Context;

import com.iflytek.cloud.speech.SpeechError;

public class TtsEngine {

	private static boolean active = false;

	static int sessionDownflow = 0;

	static int sessionUpflow = 0;

	public static synchronized void initialize(Context context, String appId) throws SpeechError {
		if (context == null) {
			throw new SpeechError(19, 30000);
		}
		active = true;
	}

	public static synchronized boolean destroy() {
		active = false;
		return true;
	}

	public static synchronized boolean isActive() {
		return active;
	}

	public static int getFlowBytes(String name) {
		return "downflow".equals(name) ? sessionDownflow : sessionUpflow;
	}
}
