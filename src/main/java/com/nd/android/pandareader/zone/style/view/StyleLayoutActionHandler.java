/*
 * Turns an accepted action url into a page request on the layout, passing the navigation along
 * with the refresh and clear-history flags fixed at construction.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

final class StyleLayoutActionHandler implements ActionValidator {
	final StyleLayout layout;
	private final StyleNavigation navigation;
	private final boolean refresh;
	private final boolean clearHistory;
	
	StyleLayoutActionHandler(StyleLayout layout, StyleNavigation navigation, boolean refresh, boolean clearHistory) {
		this.layout = layout;
		this.navigation = navigation;
		this.refresh = refresh;
		this.clearHistory = clearHistory;
	}
	
	/**
	 * Records the action on the layout even when url is null, and returns true in every case, so
	 * each action counts as handled.
	 */
	@Override
	public final boolean accept(int action, NdActionUrl url) {
		layout.lastAction = action;
		if(url != null) {
			layout.requestPage(action, url.getUrl(), navigation, url.toContentValues(), refresh, clearHistory);
		}
		return true;
	}
}
