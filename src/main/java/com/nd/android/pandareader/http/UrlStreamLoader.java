/*
 * Encodes the URL's last path segment, with spaces as %20, and opens a GET stream on the rebuilt
 * URL through NetworkClients.
 */
package com.nd.android.pandareader.http;

import android.util.Log;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

import java.io.InputStream;
import java.net.URLEncoder;

public final class UrlStreamLoader {
	public static InputStream openEncodedUrl(String url) {
		Log.i("url", url);
		// With no '/', slash is -1, base is empty and the whole URL is encoded.
		int slash = url.lastIndexOf("/");
		String base = url.substring(0, slash + 1);
		url = url.substring(url.lastIndexOf("/") + 1);
		url = URLEncoder.encode(url);

		int sl = url.length();
		StringBuffer sb = new StringBuffer(2 * sl);

		// URLEncoder writes a space as '+' and a real '+' as %2B, so each '+' here was a space:
		// 'my book' becomes 'my+book', then 'my%20book'.
		for (int i = 0; i < sl; i++)
			if (url.charAt(i) == '+')
				sb.append("%20");
			else
				sb.append(url.charAt(i));

		url = sb.toString();

		url = base + url;

		return NetworkClients.create(HttpMethod.get).openStream(url);
	}
}
