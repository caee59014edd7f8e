package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.nd.android.pandareader.share.SharePlatform;

/**
 * Tencent Weibo: bind, unbind and post. Binding opens its sign-in page through the app's server; a
 * share from an unbound account waits in pending for the sign-in, then posts the text and any page address (getPost), a passage once edited on ShareActivity, with
 * the app key, token and open id the sign-in kept.
 */
public class TencentSession {
	/** The share waiting for a sign-in to finish. */
	static ShareContent pending;

	public static TencentAuth getAuth(Context context) {
		return new TencentAuth();
	}

	public static TencentAuth getSession(Context context) {
		return getAuth(context);
	}

	public static void share(Activity activity, ShareContent content) {
		if (TencentAuth.isUnbound(activity)) {
			pending = content;
			bind(activity, null);
		} else if (!ShareAccountHelper.edit(activity, content, "tengxun")) {
			share(activity, content.getPost());
		}
	}

	public static void share(Activity activity, String text) {
		ShareAccountHelper.post(activity, "api/t/add", "oauth_consumer_key=" + Uri.encode(TencentStorage.getValue(activity, "CLIENT_ID"))
				+ "&access_token=" + Uri.encode(TencentStorage.getValue(activity, "ACCESS_TOKEN")) + "&openid="
				+ Uri.encode(TencentStorage.getValue(activity, "OPEN_ID")) + "&oauth_version=2.a&format=json&content=" + Uri.encode(text));
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.bind(activity, listener, SharePlatform.tencent, "http://auth.example/");
	}

	public static void clear(Context context) {
		context.getSharedPreferences(TencentStorage.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
