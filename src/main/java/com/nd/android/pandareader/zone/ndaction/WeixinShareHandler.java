/*
 * Reads a resource type, a book id and a URL for a WeChat share from exactly three comma-separated
 * fields, each quote-trimmed; any other count stores nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class WeixinShareHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		String[] strings = TextUtils.split(params, ",");
		if (strings != null && strings.length == 3) {
			ndActionUrl.putParam("res_type", UrlUtils.trimQuotes(strings[0]));
			ndActionUrl.putParam("book_id", UrlUtils.trimQuotes(strings[1]));
			ndActionUrl.putParam("url", UrlUtils.trimQuotes(strings[2]));
		}
	}

}
