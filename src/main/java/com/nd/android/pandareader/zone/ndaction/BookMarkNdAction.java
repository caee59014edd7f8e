/*
 * Opens FavoritesActivity from the current activity with extra show_view set to 1, and returns 0.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.favorite.FavoritesActivity;

/**
 * 我的书签 bookmark://
 * @see FavoritesActivity
 * 
 */
public class BookMarkNdAction extends BaseNdAction {

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params, actionHandler);
		
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		// This value picks which view FavoritesActivity shows.
		intent.putExtra("show_view", 1);
		getActivity().startActivity(intent);
		return 0;	
	}
	
	@Override
	public String getBaseUrl() {
		return "bookmark";
	}

}
