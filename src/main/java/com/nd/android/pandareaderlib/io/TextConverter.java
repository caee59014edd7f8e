package com.nd.android.pandareaderlib.io;

import android.text.Html;

/**
 * Turns HTML markup into the plain text the text reader shows.
 */
final class TextConverter {
	private TextConverter() {
	}

	static String convert(String html) {
		return html == null ? "" : Html.fromHtml(html).toString();
	}
}
