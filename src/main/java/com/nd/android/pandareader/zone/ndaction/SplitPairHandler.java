/*
 * Fallback parser that splits the payload at its first comma into a URL and quote-trimmed extra
 * data.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.common.UrlUtils;

final class SplitPairHandler implements ActionParser {
	
	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		int argIndex = params.indexOf(',');
		// A comma at index 0, or no comma at all, keeps the whole payload as the URL. For example,
		// "a,b,c" gives the URL "a" and the extra data "b,c".
		if(argIndex > 0) {
			ndActionUrl.setUrl(params.substring(0,argIndex));
			ndActionUrl.setExtraData(UrlUtils.trimQuotes(params.substring(argIndex + 1)));
		} else {
			ndActionUrl.setUrl(params);
		}
	}

}
