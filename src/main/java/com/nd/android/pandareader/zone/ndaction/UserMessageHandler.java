/*
 * Stores the quote-trimmed payload as the URL, with no query parsing; an empty payload is ignored.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class UserMessageHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		if (TextUtils.isEmpty(params))
			return;
		ndActionUrl.setUrl(UrlUtils.trimQuotes(params));
	}

}
