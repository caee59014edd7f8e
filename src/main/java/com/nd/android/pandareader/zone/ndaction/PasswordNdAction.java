/*
 * Runs only the base action's handling for the password action and returns -1.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.webkit.WebView;

public class PasswordNdAction extends BaseNdAction {
	
	@Override
	public final String getBaseUrl() {
		return "password";
	}
	
	@Override
	protected final int doActionWithView(WebView view,
			NdActionUrl ndActionUrl, ActionHandler actionHandler) {
		
		super.doActionWithView(view, ndActionUrl, actionHandler);
		
		return -1;
	}
}
