package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.nd.android.pandareader.share.SharePlatform;

/**
 * Sohu Weibo: bind, unbind and post. Binding opens its sign-in page through the app's server; a
 * share from an unbound account asks for the sign-in first, then posts the text and any page address (getPost), a passage once edited on ShareActivity, with the token.
 */
public class SohuSession {
	public static void share(Activity activity, ShareContent content) {
		if (!ShareAccountHelper.getSohuAuth(activity).isBound()) {
			bind(activity, new AccountBindListener(activity, SharePlatform.souhu, content));
		} else if (!ShareAccountHelper.edit(activity, content, "souhu")) {
			share(activity, content.getPost());
		}
	}

	public static void share(Activity activity, String text) {
		ShareAccountHelper.post(activity, "statuses/update.json", "access_token="
				+ Uri.encode(ShareAccountHelper.getToken(activity, ShareAccountHelper.SOHU)) + "&status=" + Uri.encode(text));
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.bind(activity, listener, SharePlatform.souhu, "http://reader.example/MobileSohuTwitter/SohuRedirect.aspx");
	}

	public static void clear(Context context) {
		ShareAccountHelper.clear(context, ShareAccountHelper.SOHU);
	}
}
