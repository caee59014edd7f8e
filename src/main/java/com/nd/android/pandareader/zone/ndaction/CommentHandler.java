/*
 * Parses a comment action of exactly two fields, a URL and a comment type; any other count leaves
 * the NdActionUrl untouched.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;

final class CommentHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String params) {
		if (TextUtils.isEmpty(params))
			return;
		String[] args = TextUtils.split(params, ",");
		if (args == null || args.length != 2)
			return;
		ndActionUrl.setUrl(UrlUtils.trimQuotes(args[0]));
		// The query of the raw first field is also copied into params. comment_type is stored
		// untrimmed.
		NdActionParser.parseParams(ndActionUrl, args[0]);
		ndActionUrl.putParam("comment_type", args[1]);
	}

}
