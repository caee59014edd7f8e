package com.nd.android.pandareader.share.platform;

import android.content.Context;

/**
 * The Tencent Weibo sign-in values (token, open id, user name, ...), kept in preferences.
 */
public final class TencentStorage {
	static final String PREFERENCES = "tencent_weibo";

	private TencentStorage() {
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
	}
}
