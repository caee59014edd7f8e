package com.nd.analytics.core;

import android.util.Log;

/**
 * The analytics log: on only when the tag "91Analytics" is loggable at debug level.
 */
final class Logger {
	private static boolean enabled;

	private Logger() {
	}

	static void init() {
		enabled = Log.isLoggable("91Analytics", Log.DEBUG);
	}

	static void log(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
