/*
 * Opens PyhDetailActivity for an action URL, passing the whole URL under code_visit_url. doAction
 * routes through doActionWithView with no WebView, and nothing starts when the activity or the URL
 * is null.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.zone.PyhDetailActivity;

public class PyhreadbyteNdAction extends BaseNdAction {

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		super.doActionWithView(webView, url, handler);
		Activity activity = getActivity();
		if (activity != null && url != null) {
			Intent intent = new Intent(activity, PyhDetailActivity.class);
			intent.putExtra("code_visit_url", url.getUrl());
			activity.startActivity(intent);
		}
		return 0;
	}

	@Override
	protected final int doAction(NdActionUrl url, ActionHandler handler, boolean withView) {
		return doActionWithView(null, url, handler);
	}

	@Override
	public final String getBaseUrl() {
		// The base URL keeps its trailing colon, unlike the other actions here.
		return "pyhreadbyte:";
	}
}
