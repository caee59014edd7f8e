package com.elvedor.android.crypto;

import java.net.URLEncoder;

/**
 * Turns "Key:value" pairs joined by a separator into a form body, "Key=value&Key=value", with the
 * values URL-encoded; empty pairs are dropped.
 */
public class ParamFormatter {
	public static StringBuilder format(String params, String separator) throws Exception {
		StringBuilder builder = new StringBuilder();
		for (String pair : params.split(java.util.regex.Pattern.quote(separator))) {
			int colon = pair.indexOf(':');
			if (colon <= 0)
				continue;
			if (builder.length() > 0)
				builder.append('&');
			builder.append(pair.substring(0, colon)).append('=')
					.append(URLEncoder.encode(pair.substring(colon + 1), "UTF-8"));
		}
		return builder;
	}
}
