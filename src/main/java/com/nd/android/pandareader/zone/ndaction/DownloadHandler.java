/*
 * Fills the download URL, file extension and save name from a comma-separated payload.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.fileutil.FileUtils;

import java.net.URLDecoder;

final class DownloadHandler implements ActionParser {
	
	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		String[] url = TextUtils.split(urls, ",");
		// Four or more fields also add book_id. Three fields give the URL, extension and name.
		// Exactly one field uses extension "0" and the current time in milliseconds as the name.
		// Exactly two fields set nothing.
		if(url != null && url.length >= 4) {
			// The URL field is kept as given, neither decoded nor quote-trimmed, unlike the
			// extension and the name.
			ndActionUrl.setUrl(url[0]);
			ndActionUrl.putParam("file_extension", UrlUtils.trimQuotes(URLDecoder.decode(url[1])));
			ndActionUrl.putParam("save_as_file_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(URLDecoder.decode(url[2]))));
			ndActionUrl.putParam("book_id", url[3]);
			
		} else if(url != null && url.length >= 3) {
			ndActionUrl.setUrl(url[0]);
			ndActionUrl.putParam("file_extension", UrlUtils.trimQuotes(URLDecoder.decode(url[1])));
			ndActionUrl.putParam("save_as_file_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(URLDecoder.decode(url[2]))));
			
		} else if(url != null && url.length == 1) {
			ndActionUrl.setUrl(url[0]);
			ndActionUrl.putParam("file_extension", "0");
			ndActionUrl.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
			
		}
	}

}
