/*
 * For the "setting" action, opens the Setting activity from the current activity and returns 0;
 * the view, link and handler are only passed to the base class.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.setting.Setting;

public class SettingNdAction extends BaseNdAction {

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler) {
		super.doActionWithView(webView, actionUrl, handler);
		Intent intent = null;
		intent = new Intent(getActivity(), Setting.class);
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	public String getBaseUrl() {
		return "setting";
	}
}
