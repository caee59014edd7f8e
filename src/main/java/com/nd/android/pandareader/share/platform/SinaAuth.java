package com.nd.android.pandareader.share.platform;

import android.content.Context;

/**
 * A bound Weibo account (Sina or Sohu): its token and user name, kept in preferences.
 */
public class SinaAuth {
	private final String preferences;
	private final String token;

	SinaAuth(Context context, String preferences) {
		this.preferences = preferences;
		this.token = context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString("ACCESS_TOKEN", null);
	}

	public boolean isBound() {
		return token != null && token.length() > 0;
	}

	public boolean isValid() {
		return isBound();
	}

	String getPreferences() {
		return preferences;
	}
}
