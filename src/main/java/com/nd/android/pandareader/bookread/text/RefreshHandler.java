/*
 * Any message re-applies the activity's theme through refreshTheme(false), ignoring what the
 * message carries.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final TextViewerActivity activity;

	RefreshHandler(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		this.activity.refreshTheme(false);
	}
}
