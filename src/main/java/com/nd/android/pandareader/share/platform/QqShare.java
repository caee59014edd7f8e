package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link to QQ: hands the text and link to the QQ app through ACTION_SEND.
 */
public final class QqShare {
	private QqShare() {
	}

	public static void share(Activity activity, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.mobileqq");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getText() + " " + content.getUrl());
		try {
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException exception) {
			ShareAccountHelper.reportUnavailable(activity);
		}
	}
}
