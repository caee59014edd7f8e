/*
 * Extracts the integer restype value from the URL's &-separated pieces, matching the key
 * case-insensitively; returns -1 for null, empty or absent.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareaderlib.log.Logger;

public final class ResTypeParser {
	public static int parseResType(String url) {
		if (url == null || url.equals("")) {
			return -1;
		}
		return parseResTypeValue(url);
	}
	private static int parseResTypeValue(String url) {
		String param = "restype=";
		int len = param.length();
		String[] split = url.split("&");
		Logger.info("split" + url);
		for (String string: split) {
			if (string.toLowerCase().startsWith(param)) {
				String typeStr = string.substring(len);
				try {
					return Integer.valueOf(typeStr);
				} catch (Exception e) {
					// For a non-numeric value such as "restype=8a", the whole URL is searched for
					// restype=5, then restype=8, with 5 as fallback.
					if (url.toLowerCase().indexOf(param+"5") != -1) {
						return 5;
					}
					if (url.toLowerCase().indexOf(param+"8") != -1) {
						return 8;
					}
					Logger.errorLocation();
					return 5;
				}
			}
		}
		return -1;
	}

}
