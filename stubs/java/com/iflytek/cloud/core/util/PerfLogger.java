/*
 * Stand-in for the iFlytek MSC SDK's performance log (SDK core not in this tree): time-stamped
 * marks of one session, written to a file in the app's files folder by save/flush while
 * Setting.logEnabled is on.
 */
package com.iflytek.cloud.core.util;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.cloud.Setting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PerfLogger {

	private static final StringBuilder entries = new StringBuilder();

	private static long startTime = 0;

	public static synchronized void begin() {
		reset();
	}

	public static synchronized void reset() {
		entries.setLength(0);
		startTime = SystemClock.elapsedRealtime();
	}

	/** A mark with reset restarts the clock, so the next marks count from it. */
	public static synchronized void mark(String name, boolean restart) {
		if (restart) {
			startTime = SystemClock.elapsedRealtime();
		}
		log(name, String.valueOf(SystemClock.elapsedRealtime() - startTime));
	}

	public static synchronized void trace(String name, String value) {
		log(name, value);
	}

	public static synchronized void recordDelay(long delay) {
		log("first result delay", String.valueOf(delay));
	}

	public static synchronized void log(String name, String value) {
		if (Setting.logEnabled) {
			entries.append(name).append(' ').append(value).append('\n');
		}
	}

	public static synchronized void save(Context context, String prefix) {
		if (entries.length() == 0 || context == null) {
			return;
		}
		File file = new File(context.getFilesDir(), prefix + "perf.log");
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(entries.toString());
		} catch (IOException e) {
			Logger.debug(e.toString());
		}
		entries.setLength(0);
	}

	public static synchronized void flush(Context context, String prefix) {
		save(context, prefix);
	}
}
