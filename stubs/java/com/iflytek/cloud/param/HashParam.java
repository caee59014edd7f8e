/*
 * Stand-in for the iFlytek MSC SDK's HashParam (SDK core not in this tree): a parameter string
 * "key=value,key=value" read as a map.
 */
package com.iflytek.cloud.param;

import java.util.HashMap;

public class HashParam {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public HashParam() {
	}

	public HashParam(String params, String separators) {
		if (params == null) {
			return;
		}
		for (String pair : params.split("[" + separators + "]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	public String getString(String key) {
		return values.get(key);
	}

	public String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value != null ? value : defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void putParam(String key, String value) {
		values.put(key, value);
	}
}
