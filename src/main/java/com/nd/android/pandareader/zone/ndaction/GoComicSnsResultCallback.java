/*
 * When the result is Boolean true, this callback reads the code_visit_url extra, keeps its
 * parenthesized part and signs it if non-empty. It then opens the link through
 * AppUtils.openPandareader. A false or null result ends without action, and a non-Boolean result
 * throws on the cast.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class GoComicSnsResultCallback extends Callback {
	GoComicSnsResultCallback(GoComicSnsNdAction action)
	{ 
		this.action = action;
	}

	@Override
	public void onSuccess(Object result)
	{
		Boolean isBindBookId = (Boolean)result;
		if (null != isBindBookId && isBindBookId)
		{
			String code_visit_url = (String)getExtra("code_visit_url"); 
			code_visit_url = BookUrlParser.extractParenthesized(code_visit_url);
			String bookLink = code_visit_url;
			// An empty extracted link skips signing and is passed on unchanged.
			if (!TextUtils.isEmpty(code_visit_url))
			{
				action.getActivity();
				bookLink = UrlUtils.signUrl(code_visit_url);
			}
			AppUtils.openPandareader(action.getActivity(), bookLink);
		
		}
	}

	final GoComicSnsNdAction action;
}
