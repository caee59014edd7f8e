/*
 * Parses strings into numbers, returning a fallback instead of throwing when the text is empty or
 * malformed.
 */
package com.nd.android.pandareader.util;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.math.BigInteger;
import java.util.regex.Pattern;

public final class NumberParser {
	/**
	 * True only for one or more ASCII digits with no sign; the value may exceed any integer type.
	 */
	public static boolean isNumeric(String candidate) {
		return !TextUtils.isEmpty(candidate)
				&& Pattern.compile("[0-9]+").matcher(candidate).matches();
	}

	/**
	 * Parses {@code hex} as a base-16 number that may start with '0X' or
	 * '0x'; {@code radix} is returned when {@code hex} is null or cannot be
	 * parsed.
	 */
	public static int parseHexInt(String hex, int radix) {
		// intValue keeps the low 32 bits, so 0x1FFFFFFFF yields -1.
		Number n = parseHex(hex, radix);
		return n.intValue();
	}

	public static int parseIntOr(String str, int defaultValue) {
		if (!TextUtils.isEmpty(str)) {
			try {
				defaultValue = Integer.parseInt(str);
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		return defaultValue;
	}

	public static double parseDouble(String str) {
		double f = 0.0D;
		if (!TextUtils.isEmpty(str))
			try {
				f = Double.parseDouble(str);
			} catch (Exception e) {
				Logger.debug(e);
			}
		return f;
	}

	public static float parseFloat(String str) {
		float f = 0.0F;
		if (!TextUtils.isEmpty(str))
			try {
				f = Float.parseFloat(str);
			} catch (Exception e) {
				Logger.debug(e);
			}
		return f;
	}

	/**
	 * Returns 3600, not 0, when str is empty or not a valid long.
	 */
	public static long parseLong(String str) {
		long result = 3600;
		if (!TextUtils.isEmpty(str))
			try {
				result = Long.parseLong(str);
			} catch (Exception e) {
				Logger.debug(e);
			}
		return result;
	}

	/**
	 * A null default throws NumberFormatException. One 0x or 0X prefix is removed; text left empty
	 * or not hex logs an error and returns the default.
	 */
	private static Number parseHex(String hex, Number defaultValue) {
		if (defaultValue == null) {
			throw new NumberFormatException();
		}

		Number value = defaultValue;
		if (hex != null) {
			try {
				if (hex.startsWith("0x") || hex.startsWith("0X")) {
					hex = hex.substring(2);
				}
				value = new BigInteger(hex, 16);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return value;
	}
}
