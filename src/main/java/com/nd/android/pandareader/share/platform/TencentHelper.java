package com.nd.android.pandareader.share.platform;

import android.content.Context;

/**
 * Clears what a Tencent Weibo share left pending when the share menu closes.
 */
public final class TencentHelper {
	private TencentHelper() {
	}

	public static void clear(Context context) {
		TencentSession.pending = null;
	}
}
