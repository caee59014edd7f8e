/*
 * Maps the numeric type text from the skin config to a theme kind: 3 is matrix, 2 is drawable and
 * 1 is custom; any other value, including the fallback 0 passed to the parser, gives unknown.
 */
package com.nd.android.pandareader.setting.a;

import com.nd.android.pandareader.util.NumberParser;

public enum ThemeType {
	unknown,
	matrix,
	drawable,
	custom;

	public static ThemeType parseType(String type) {
		ThemeType result = unknown;

		switch (NumberParser.parseIntOr(type, 0)) {
		case 3:
			result = matrix;
			break;
		case 2:
			result = drawable;
			break;
		case 1:
			result = custom;
			break;
		default:
			break;
		}

		return result;
	}
}
