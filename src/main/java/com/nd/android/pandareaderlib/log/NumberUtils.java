package com.nd.android.pandareaderlib.log;

import com.nd.android.pandareader.util.NumberParser;

/**
 * Number parsing that falls back to a given value.
 */
public final class NumberUtils {

	public static int toInt(String str, int defaultValue) {
		return NumberParser.parseIntOr(str, defaultValue);
	}

	public static long toLong(String str, long defaultValue) {
		if (!StringUtils.isEmpty(str)) {
			try {
				return Long.parseLong(str.trim());
			} catch (NumberFormatException e) {
				Logger.debug(e);
			}
		}
		return defaultValue;
	}
}
