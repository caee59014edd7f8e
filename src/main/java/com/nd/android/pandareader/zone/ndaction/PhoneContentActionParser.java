/*
 * Parses a comma-separated phone action of the form phone,content[,url] into the action URL's
 * parameters.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class PhoneContentActionParser implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String url) {
		String[] segements = TextUtils.split(url, ",");
		// Only 2 or 3 segments are used; for example "a,b,c" stores phone a, content b and URL c,
		// while "a" or "a,b,c,d" leaves the action unchanged.
		if(segements != null && (segements.length >= 2 && segements.length <=3)) {
			ndActionUrl.putParam("phone", UrlUtils.trimQuotes(segements[0]));
			// The key is spelled "conent", and readers of this parameter must use the same
			// spelling.
			ndActionUrl.putParam("conent", UrlUtils.trimQuotes(segements[1]));
			if (segements.length == 3) {
				ndActionUrl.setUrl(segements[2]);
			}
		}
	}

}
