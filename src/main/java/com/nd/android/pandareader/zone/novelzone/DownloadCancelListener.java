/*
 * Negative-button handler of the batch-download dialog. It cancels the dialog, clears both
 * batch-task flags, and closes the screen only when the activity is a TROChapterActivity.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.DialogInterface;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class DownloadCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final ChapterMessageHandler handler;

	DownloadCancelListener(ChapterMessageHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		BatchPurchaseHelper.updateTaskFlags(false, false);
		if (this.handler.activity instanceof TROChapterActivity) {
			this.handler.activity.finish();
		}

	}
}
