/*
 * Parses a URL with the "ndaction:" scheme into a URL-decoded action string, then splits it into
 * the name before "(" and the parameters between "(" and ")".
 */
package com.elvedor.android.protocol.action;

import android.text.TextUtils;

import java.net.URLDecoder;

public class ActionUrl {
	private String PREFIX = "ndaction:";
	public String action = "";

	private Boolean hasPrefix(String url) {
		// A URL shorter than the prefix makes substring throw, and parse does not catch that
		// exception.
		String temp = url.substring(0, PREFIX.length());
		return TextUtils.equals(PREFIX, temp) ? true : false;
	}
	
	/**
	 * Returns the text before the first "(". For "ndaction:result(true,abc)" that is
	 * "ndaction:result", which matches an ActionFactory prefix.
	 */
	public String getActionName() {
		String result = null;
		try {
			int start = action.indexOf('(');
			// A "(" at index 0, or no "(" at all, gives null.
			if (start > 0) {
				result = action.substring(0, start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	public String getActionParams() {
		String result = null;

		try {
			int start = action.indexOf('(');
			int end = action.indexOf(')');

			// At least one character must sit between the parentheses. "x(true,abc)" gives
			// "true,abc", while "x()" gives null.
			if ( (start > 0) && (end > start + 1)) {
				result = action.substring(start + 1, end);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	public void parse(String url){
		if (hasPrefix(url)) {
			try {
				// action changes only when the prefix matches and decoding succeeds. Otherwise it
				// keeps its previous value.
				action = URLDecoder.decode(url, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
