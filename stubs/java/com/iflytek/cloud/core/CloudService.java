/*
 * Part of the stand-ins for the iFlytek MSC SDK's cloud services (recognition, search, voiceprint,
 * upload, download, login): their servers are not here, so every request ends, on the main thread,
 * with the SDK's network error (type 3).
 */
package com.iflytek.cloud.core;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.SpeechError;

public class CloudService {

	public static final int ERROR_NO_SERVER = 20001;

	public static SpeechError unreachable() {
		return new SpeechError(3, ERROR_NO_SERVER);
	}

	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
