/*
 * Handles the share action. A logged-out user is sent to the login screen and nothing is shared.
 * Otherwise the shake-share screen opens, possibly after a location tip. Both entry points return
 * 0 in every case.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

/**
 * nd://share
 */
public class ShareNdAction extends BaseNdAction {

	@Override
	public final String getBaseUrl() {
		return "share";
	}

	@Override
	protected final int doActionWithView(WebView webView, NdActionUrl ndActionUrl, ActionHandler handler) {
		// The WebView is ignored; this path runs doAction with async false.
		return doAction(ndActionUrl, handler, false);
	}

	@Override
	protected final int doAction(NdActionUrl ndActionUrl, ActionHandler handler, boolean async) {
		if (!SessionManager.isLoggedIn()) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivity(intent);
		}else {
			// When isKeepOnRecord is on and the location tip should show, the tip gets a
			// ShareWaitCallback holding the NdActionUrl, and the share screen is not started here.
			if (AdaptConfig.getInstance().isKeepOnRecord()) {
				TipFactory facory = new TipFactory(getActivity());
				facory.setType(TipType.LOCATION);
				Tip tip = facory.create();
				if (tip.shouldShow()) {
					tip.showTip(new ShareWaitCallback(this, ndActionUrl));
				}else {
					startShakeShare(ndActionUrl);
				}
			}else {
				startShakeShare(ndActionUrl);
			}
		}
		return 0;
	}

	void startShakeShare(NdActionUrl ndActionUrl) {
		// Does nothing when no activity is available.
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = new Intent(activity, ShakeShareGroup.class);
			Bundle extras = new Bundle();
			// randomShareBook is true only when the title is exactly "1". For the share type,
			// NdActionParser uses SingleValueHandler, which sets the title only for a payload of
			// one field.
			if (ndActionUrl != null && !TextUtils.isEmpty(ndActionUrl.getTitle())
					&& ndActionUrl.getTitle().equals("1")) {
				extras.putBoolean("randomShareBook", true);
			}else {
				extras.putBoolean("randomShareBook", false);
			}
			intent.putExtras(extras);
			activity.startActivity(intent);
		}
	}

}
