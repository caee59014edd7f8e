/*
 * Treats Tencent Weibo as bound when TencentStorage holds a non-empty ACCESS_TOKEN; a null or
 * empty token counts as unbound.
 */
package com.nd.android.pandareader.share.platform;

import android.content.Context;
import android.text.TextUtils;

/**
 * The Tencent Weibo binding, read from TencentStorage.
 */
public class TencentAuth {
	public static boolean isAuthorized(Context context) {
		return !TextUtils.isEmpty(TencentStorage.getValue(context, "ACCESS_TOKEN"));
	}

	public static boolean isUnbound(Context context) {
		return !isAuthorized(context);
	}
}
