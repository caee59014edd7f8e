/*
 * Hides the waiting indicator for every message. Then what 0 shows the urge info and what 1 posts
 * the network error text. Any exception in this work is logged at debug level and not rethrown.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class HastenErrorHandler extends Handler {
	final HastenActivity activity;

	HastenErrorHandler(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			this.activity.hideWaiting();
			switch (msg.what) {
				case 0:
					HastenActivity.showUrgeInfo(this.activity);
					break;
				case 1:
					ToastHelper.postResource(R.string.network_error, 0);
					break;
				default:
					super.handleMessage(msg);
			}
		}
		catch (Exception e) {
			Logger.debug(e);
		}
	}
}
