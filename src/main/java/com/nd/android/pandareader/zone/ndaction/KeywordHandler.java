/*
 * Takes the first comma-separated field as the search keyword, decoded and quote-trimmed; later
 * fields are ignored.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

import java.net.URLDecoder;

final class KeywordHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		// The split happens before decoding, so a comma inside the keyword survives only if it
		// arrives encoded as %2C.
		String[] args = TextUtils.split(params, ",");
		if (args != null && args.length > 0) {
			String keyword = UrlUtils.trimQuotes(URLDecoder.decode(args[0]));
			ndActionUrl.putParam("keyword", keyword);
		}
	}

}
