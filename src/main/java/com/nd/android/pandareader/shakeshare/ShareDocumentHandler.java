/*
 * Routes an upload response to the activity. A Document in msg.obj goes to handleUploadResponse;
 * anything else, including null, shows the share-failed toast.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

import org.w3c.dom.Document;

final class ShareDocumentHandler extends Handler {

	final ShakeShareActivity activity;

	ShareDocumentHandler(ShakeShareActivity shakeShareActivity) {
		this.activity = shakeShareActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if ((msg.obj == null) || (!(msg.obj instanceof Document))) {
			ToastHelper.showShort(R.string.shakeshare_fail);
			return;
		}
		activity.handleUploadResponse((Document) msg.obj);

	}
}
