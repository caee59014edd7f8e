package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;

import com.nd.android.pandareader.share.SharePlatform;

/**
 * Tencent Weibo: bind, unbind and post. Stand-in for the Weibo service, which is not here:
 * binding opens its sign-in page through the app's server, posting reports the service unreachable.
 */
public class TencentSession {
	/** The text of a post waiting for a sign-in to finish. */
	static String pending;

	public static TencentAuth getAuth(Context context) {
		return new TencentAuth();
	}

	public static TencentAuth getSession(Context context) {
		return getAuth(context);
	}

	public static void share(Activity activity, ShareContent content) {
		share(activity, content.getText());
	}

	public static void share(Activity activity, String text) {
		pending = text;
		ShareAccountHelper.reportUnavailable(activity);
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.bind(activity, listener, SharePlatform.tencent, "http://auth.example/");
	}

	public static void clear(Context context) {
		context.getSharedPreferences(TencentStorage.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
