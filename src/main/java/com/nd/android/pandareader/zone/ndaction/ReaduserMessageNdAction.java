/*
 * Handles "readusermessage" actions. When the user is logged in, it builds a message entry for the
 * sender named in the URL, then asks for personal data with request 1001, first from its file
 * cache and then over the network. The reply goes to ReaduserMessageCallback. doAction runs the
 * same path with no web view.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.netprotocol.NdMessageData;
import com.nd.netprotocol.NdPersonalData;

public class ReaduserMessageNdAction extends BaseNdAction {
	/**
	 * Filled from the URL parameters before the request starts; the callback is built with this
	 * action.
	 */
	NdMessageData.Entry messageEntry;
	String sendId;
	private PullListener<NdPersonalData> personalCallback = new ReaduserMessageCallback(
			this);

	@Override
	protected final int doActionWithView(WebView view, NdActionUrl actionUrl,
			ActionHandler actionHandler) {
		super.doActionWithView(view, actionUrl, actionHandler);
		if (ActionRouter.checkLogin(getActivity())) {
			messageEntry = new NdMessageData.Entry();
			messageEntry.sendHeadImg = actionUrl.getParam("avatar_url");
			sendId = actionUrl.getParam("sendid");
			messageEntry.sendId = sendId;
			messageEntry.sendNickName = actionUrl.getParam("nickname");
			if (ActionRouter.checkLogin(getActivity())) {
				RequestHandler requestHandler = new RequestHandler();
				// The same cache key is passed to both the file load and the async request.
				String params = RequestHandler.buildCacheKey(RequestType.QT,
						1001, null, null, NdPersonalData.class);
				RequestHandler.loadFromFile(RequestType.QT, NdPersonalData.class,
						params);
				String url = MetaDetailHelper.getUrl(1001, null, null);
				requestHandler.requestAsync(RequestType.QT,
						1001, url, NdPersonalData.class, null,
						params, personalCallback, false);
			}
		}
		return 0;
	}

	@Override
	protected final int doAction(NdActionUrl actionUrl,
			ActionHandler actionHandler, boolean delayed) {
		super.doAction(actionUrl, actionHandler, delayed);
		doActionWithView(null, actionUrl, actionHandler);
		return 0;
	}

	@Override
	public final String getBaseUrl() {
		return "readusermessage";
	}
}
