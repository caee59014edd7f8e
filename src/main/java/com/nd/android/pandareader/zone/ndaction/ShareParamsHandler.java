/*
 * Reads a URL, extra data and an optional guid: marker from the payload of the read and listen
 * actions.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class ShareParamsHandler implements ActionParser {
	
	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		String[] url = TextUtils.split(urls, ",");
		// An empty string yields an empty array, not null, so both cases return early.
		if(url == null || url.length == 0)
			return;
		// Three fields give the URL, the extra data, and a guid only if the third field starts
		// with guid: in any case. For example, "u,e,GUID:ab" stores guid_bytes "ab", dropping the
		// five-character prefix.
		if(url.length >= 3) {
			ndActionUrl.setUrl(UrlUtils.trimQuotes(url[0]));
			ndActionUrl.setExtraData(UrlUtils.trimQuotes(url[1]));
			String guid = UrlUtils.trimQuotes(url[2]);
			if(!TextUtils.isEmpty(guid) && guid.toLowerCase().startsWith("guid:"))
				ndActionUrl.putParam("guid_bytes", guid.substring(5));
		} else if(url.length >= 2) {
			// With two fields, the second is stored as a guid if it has the prefix, and as extra
			// data otherwise.
			ndActionUrl.setUrl(UrlUtils.trimQuotes(url[0]));
			String guid = UrlUtils.trimQuotes(url[1]);
			if(!TextUtils.isEmpty(guid) && guid.toLowerCase().startsWith("guid:"))
				ndActionUrl.putParam("guid_bytes", guid.substring(5));
			else
				ndActionUrl.setExtraData(guid);
		} else {
			// With one field, only the URL is set.
			ndActionUrl.setUrl(UrlUtils.trimQuotes(url[0]));
		}
	}

}
