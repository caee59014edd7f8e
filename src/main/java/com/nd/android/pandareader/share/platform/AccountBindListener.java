package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandareader.share.SharePlatform;
import com.nd.android.pandareader.share.ShareSetActivity;

/**
 * How a sign-in started from the binding screen ends: a Sina or Sohu token is kept with the user
 * name (Tencent's values AuthDialog keeps itself), and the screen shows the account bound.
 */
final class AccountBindListener implements ShareListener {
	private final Activity activity;
	private final SharePlatform platform;

	AccountBindListener(Activity activity, SharePlatform platform) {
		this.activity = activity;
		this.platform = platform;
	}

	public void onComplete(Bundle values) {
		boolean sina = platform == SharePlatform.sina;
		ShareAccountHelper.put(activity, sina ? ShareAccountHelper.SINA : ShareAccountHelper.SOHU,
				values.getString("access_token"), values.getString("name"));
		if (activity instanceof ShareSetActivity) {
			if (sina) {
				((ShareSetActivity) activity).updateSinaState();
				((ShareSetActivity) activity).notifySinaUpdated();
			} else {
				((ShareSetActivity) activity).updateSohuState();
				((ShareSetActivity) activity).notifySohuUpdated();
			}
		}
	}

	public void onTencentComplete(String name, TencentToken token) {
		if (activity instanceof ShareSetActivity) {
			((ShareSetActivity) activity).updateTencentState();
		}
	}

	public void onCancel() {
	}

	public void onError(ShareError error) {
		ShareAccountHelper.reportUnavailable(activity);
	}
}
