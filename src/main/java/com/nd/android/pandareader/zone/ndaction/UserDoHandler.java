/*
 * Parses a community action. The decoded first field becomes readuserdo_url, and its query pairs
 * are copied into params. The type comes from the second field, or else from an acttype query
 * parameter.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

import java.net.URLDecoder;

final class UserDoHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		String[] args = TextUtils.split(params, ",");
		if (args != null && args.length > 0) {
			String userDoUrl;
			try {
				// A malformed escape keeps the raw field.
				userDoUrl = URLDecoder.decode(args[0]);
			} catch (IllegalArgumentException e) {
				userDoUrl = args[0];
			}
			ndActionUrl.putParam("readuserdo_url", UrlUtils.trimQuotes(userDoUrl));
			// 参数
			NdActionParser.parseParams(ndActionUrl, args[0]);
			if (args.length >= 2) {
				ndActionUrl.putParam("readuserdo_type", UrlUtils.trimQuotes(args[1]));
			} else {
				// 从 readuserdo_url 的 acttype 参数获取
				String url = ndActionUrl.getParam("readuserdo_url");
				if (TextUtils.isEmpty(url))
					return;
				// Without '?', indexOf gives -1, so the whole URL is scanned. startsWith also
				// matches longer names that begin with acttype.
				args = TextUtils.split(url.substring(url.indexOf('?') + 1), "&");
				if (args != null && args.length > 0) {
					for (String arg : args) {
						if (TextUtils.isEmpty(arg))
							continue;
						if (arg.startsWith("acttype")) {
							String[] temp = TextUtils.split(arg, "=");
							if (temp != null && temp.length >= 2)
								ndActionUrl.putParam("readuserdo_type", temp[1]);
							return;
						}
					}
				}
			}
		}
	}

}
