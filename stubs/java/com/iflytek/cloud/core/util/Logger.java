/*
 * Stand-in for the iFlytek MSC SDK's log helper (SDK core not in this tree): writes to logcat
 * while Setting.logEnabled is on.
 */
package com.iflytek.cloud.core.util;

import android.util.Log;

import com.iflytek.cloud.Setting;

public class Logger {

	private static final String TAG = "MscSpeechLog";

	public static void log(String message) {
		if (Setting.logEnabled) {
			Log.i(TAG, message);
		}
	}

	public static void debug(String message) {
		if (Setting.logEnabled) {
			Log.d(TAG, message);
		}
	}
}
