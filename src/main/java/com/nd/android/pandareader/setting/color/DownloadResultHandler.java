/*
 * Main-thread handler for download outcomes sent by SchemeDownloadCallback. It always hides the
 * waiting indicator first, then shows a failure toast for what 1 or a completion toast for what 0.
 * Any other code only hides the indicator.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.wscc.R;

final class DownloadResultHandler extends Handler {
	final ColorSchemeDownloadActivity activity;

	DownloadResultHandler(ColorSchemeDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		this.activity.hideWaiting();
		switch (message.what) {
		case 1:
			Toast.makeText(this.activity, this.activity.getString(R.string.download_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(this.activity, this.activity.getString(R.string.download_end),
					Toast.LENGTH_SHORT).show();
		}
	}
}
