package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Sina Weibo: bind, unbind and post. Stand-in for the Weibo service, which is not here.
 */
public class SinaSession {
	public static SinaSession instance;

	public static void share(Activity activity, ShareContent content) {
		share(activity, content.getText());
	}

	public static void share(Activity activity, String text) {
		ShareAccountHelper.reportUnavailable(activity);
	}

	public static void bind(Activity activity, ShareListener listener) {
		ShareAccountHelper.reportUnavailable(activity);
	}

	public static void clear(Context context) {
		ShareAccountHelper.clear(context, ShareAccountHelper.SINA);
		instance = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
