package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;

import com.nd.android.pandareader.share.SharePlatform;

/**
 * Sohu Weibo: bind, unbind and post. Stand-in for the Weibo service, which is not here:
 * binding opens its sign-in page through the app's server, posting reports the service unreachable.
 */
public class SohuSession {
	public static void share(Activity activity, ShareContent content) {
		share(activity, content.getText());
	}

	public static void share(Activity activity, String text) {
		ShareAccountHelper.reportUnavailable(activity);
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.bind(activity, listener, SharePlatform.souhu, "http://reader.example/MobileSohuTwitter/SohuRedirect.aspx");
	}

	public static void clear(Context context) {
		ShareAccountHelper.clear(context, ShareAccountHelper.SOHU);
	}
}
