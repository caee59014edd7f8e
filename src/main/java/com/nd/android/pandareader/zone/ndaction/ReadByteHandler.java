/*
 * Stores the quote-trimmed payload as the URL and copies its query pairs into params; an empty
 * payload changes nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class ReadByteHandler implements ActionParser {
	
	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		if (TextUtils.isEmpty(urls))
			return;
		ndActionUrl.setUrl(UrlUtils.trimQuotes(urls));
		NdActionParser.parseParams(ndActionUrl, urls);
	}

}
