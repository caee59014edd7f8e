package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.pandareader.share.SharePlatform;

/**
 * Sina Weibo: bind, unbind and post. Binding opens its sign-in page through the app's server; a
 * share from an unbound account asks for the sign-in first, then posts the text and any page address (getPost), a passage once edited on ShareActivity, with the token.
 */
public class SinaSession {
	public static SinaSession instance;

	public static void share(Activity activity, ShareContent content) {
		if (!ShareAccountHelper.getSinaAuth(activity).isBound()) {
			bind(activity, new AccountBindListener(activity, SharePlatform.sina, content));
		} else if (!ShareAccountHelper.edit(activity, content, "sina")) {
			share(activity, content.getPost());
		}
	}

	public static void share(Activity activity, String text) {
		ShareAccountHelper.post(activity, "2/statuses/update.json", "access_token="
				+ Uri.encode(ShareAccountHelper.getToken(activity, ShareAccountHelper.SINA)) + "&status=" + Uri.encode(text));
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.bind(activity, listener, SharePlatform.sina, "http://reader.example/");
	}

	public static void clear(Context context) {
		ShareAccountHelper.clear(context, ShareAccountHelper.SINA);
		instance = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
