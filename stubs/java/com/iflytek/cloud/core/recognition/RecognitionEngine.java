/*
 * Stand-in for the iFlytek MSC SDK's recognition engine (the SDK's native cloud engine is not
 * here): keeps the engine's state and its traffic counters.
 */
package com.iflytek.cloud.core.recognition;

import android.content.Context;

import com.iflytek.cloud.param.HashParam;
import com.iflytek.cloud.speech.SpeechError;

public class RecognitionEngine {

	private static boolean active = false;

	static int sessionUpflow = 0;

	public static synchronized void initialize(Context context, HashParam params) throws SpeechError {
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

	/** "upflow" is the audio sent in the current session; nothing ever comes down. */
	public static int getIntValue(String name) {
		return "upflow".equals(name) ? sessionUpflow : 0;
	}
}
