package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandareader.share.SharePlatform;
import com.nd.android.pandareader.share.ShareSetActivity;

/**
 * How a sign-in ends: a Sina or Sohu token is kept with the user name (Tencent's values AuthDialog
 * keeps itself); the binding screen shows the account bound, and a share that asked for the sign-in
 * goes on (Tencent's waits in TencentSession.pending).
 */
final class AccountBindListener implements ShareListener {
	private final Activity activity;
	private final SharePlatform platform;
	private final ShareContent post;

	AccountBindListener(Activity activity, SharePlatform platform, ShareContent post) {
		this.activity = activity;
		this.platform = platform;
		this.post = post;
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
		} else if (post != null && sina) {
			SinaSession.share(activity, post);
		} else if (post != null) {
			SohuSession.share(activity, post);
		}
	}

	public void onTencentComplete(String name, TencentToken token) {
		if (activity instanceof ShareSetActivity) {
			((ShareSetActivity) activity).updateTencentState();
		} else if (TencentSession.pending != null) {
			ShareContent waiting = TencentSession.pending;
			TencentSession.pending = null;
			TencentSession.share(activity, waiting);
		}
	}

	public void onCancel() {
	}

	public void onError(ShareError error) {
		ShareAccountHelper.reportUnavailable(activity);
	}
}
