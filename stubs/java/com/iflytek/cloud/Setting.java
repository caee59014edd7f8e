/*
 * Stand-in for the iFlytek MSC SDK's Setting (SDK core not in this tree): the SDK's switches for
 * logging and the network check.
 */
package com.iflytek.cloud;

public class Setting {

	public enum LOG_LEVEL {
		all, detail, normal, low, none
	}

	/** Logcat output and performance logging are on only after showLogcat(true). */
	public static boolean logEnabled = false;

	public static String logFile = null;

	public static LOG_LEVEL logLevel = LOG_LEVEL.none;

	public static boolean networkCheck = false;

	public static void showLogcat(boolean show) {
		logEnabled = show;
	}

	public static void saveLogFile(LOG_LEVEL level, String path) {
		logLevel = level;
		logFile = path;
	}

	public static void checkNetwork(boolean check) {
		networkCheck = check;
	}
}
