/*
 * Turns a redirect address into a Bundle of decoded name-value pairs, reading the query first and
 * the fragment second, so a name found in both keeps the fragment's value.
 */
package com.nd.android.pandareader.share.platform;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the parameters of a sign-in redirect, from its query and its fragment.
 */
public final class SinaUrlParser {
	private SinaUrlParser() {
	}

	public static Bundle parse(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		addParameters(values, uri.getEncodedQuery());
		addParameters(values, uri.getEncodedFragment());
		return values;
	}

	private static void addParameters(Bundle values, String parameters) {
		if (parameters == null) {
			return;
		}
		for (String pair : parameters.split("&")) {
			int equals = pair.indexOf('=');
			// Pairs with no '=' or with an empty name (such as "=x") are dropped.
			if (equals > 0) {
				values.putString(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
			}
		}
	}
}
