/*
 * String helpers for readable file sizes, emptiness checks, zero-default integer parsing and
 * suffix matching.
 */
package com.nd.android.pandareaderlib.log;

public final class StringUtils {

	public static String formatFileSize(long fileSize) {
		String sizeText;
		if (fileSize < 1024) sizeText = fileSize + "B";
		else {
			long temp = fileSize / 1024;
			if (temp < 1024) sizeText = formatDecimal((float)fileSize / 1024) + "KB";
			else {
				long sizeInMb = temp / 1024;
				// The megabyte figure divides the truncated kilobyte count: 1,500,000 bytes gives
				// temp 1464, and 1464/1024 = 1.4296875 is shown as "1.42MB".
				if (sizeInMb < 1024) sizeText = formatDecimal((float)temp / 1024) + "MB";
				else {
					sizeText = formatDecimal((float)sizeInMb / 1024) + "GB";
				}
			}
		}
		return sizeText;
	}
	
	private static String formatDecimal(double number) {
		String text = String.valueOf(number);
		int pointIndex = text.indexOf('.');
		if (pointIndex != -1) {
			if (pointIndex == 0)
				text = "0" + text; // prepend 0 if number begins with dot
			// Whole values drop the point (2.0 gives "2"), values of 100 or more drop their
			// decimals (123.45 gives "123"), and all others keep at most two decimals by
			// truncation.
			if (text.endsWith(".0") || pointIndex >= 3)
				text = text.substring(0, pointIndex);
			else if (text.length() >= pointIndex + 3)
				text = text.substring(0, pointIndex + 3);
		}
		return text;
	}
	
	public static final boolean isEmpty(final String s) {
		return s == null || s.equals("");
	}
	
	public static int parseIntSafe(final String s) {
	    int i = 0;
	    if (s != null) {
	        try {
	            i = Integer.parseInt(s);
	        } catch (Exception ex) {
	        }
	    }
	    return i;
	}
	
	public static boolean endsWithAny(final String s, final String[] ends) {
		for (String end: ends) {
			if (s.endsWith(end)) {
				return true;
			}
		}
		return false;
	}

}
