/*
 * Opens the favorites screen on its first view by passing show_view 0, with no amount extra, after
 * the base action's handling; returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.favorite.FavoritesActivity;

public class HistoryNdAction extends BaseNdAction {
	@Override
	public final String getBaseUrl() {
		return "history";
	}
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		Intent intent;
        intent = new Intent(getActivity(), FavoritesActivity.class);
        intent.putExtra("show_view", 0);
        getActivity().startActivity(intent);
		
		return 0;
	}
}
