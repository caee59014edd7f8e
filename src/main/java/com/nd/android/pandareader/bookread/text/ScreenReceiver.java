package com.nd.android.pandareader.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the reader for screen on/off and media-mounted broadcasts; when the screen goes
 * off, auto scrolling stops so it does not run on unseen.
 */
final class ScreenReceiver extends BroadcastReceiver {
	final TextViewerActivity activity;

	ScreenReceiver(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			TextViewerActivity.stopAutoScroll(this.activity);
		}
	}
}
