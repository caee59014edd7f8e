/*
 * Reads a software name and a download URL from exactly two comma-separated fields; any other
 * count adds nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.fileutil.FileUtils;

import java.net.URLDecoder;

final class InstallSoftHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
        String[] url = TextUtils.split(urls, ",");
        if (url != null && url.length == 2) {
            // Both fields are URL-decoded and quote-trimmed; the name is also made safe as a file
            // name.
            ndActionUrl.putParam("software_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(URLDecoder.decode(url[0]))));
            ndActionUrl.putParam("software_url", UrlUtils.trimQuotes(URLDecoder.decode(url[1])));
        }
	}

}
