/*
 * Turns a download outcome into a message for the activity's handler: what 0 on completion and
 * what 1 on error. Only the outcome is passed on, and DownloadResultHandler shows the toast on the
 * handler's thread.
 */
package com.nd.android.pandareader.setting.color;

import com.nd.android.pandareader.download.DownloadCallback;

final class SchemeDownloadCallback extends DownloadCallback {
	final DownloadConfirmListener parent;

	SchemeDownloadCallback(DownloadConfirmListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onComplete(Object result, String path) {
		this.parent.parent.activity.handler.sendEmptyMessage(0);
	}

	@Override
	public final void onError(int code, Exception exception) {
		this.parent.parent.activity.handler.sendEmptyMessage(1);
	}
}
