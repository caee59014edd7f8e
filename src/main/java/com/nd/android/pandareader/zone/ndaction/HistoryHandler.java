/*
 * Stores the whole payload, quote-trimmed and not split, as history_amount.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.common.UrlUtils;

final class HistoryHandler implements ActionParser {
	
	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		ndActionUrl.putParam("history_amount", UrlUtils.trimQuotes(urls));
	}

}
