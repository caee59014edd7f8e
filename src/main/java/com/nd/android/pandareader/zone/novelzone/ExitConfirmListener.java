/*
 * Confirms leaving the chapter screen. It releases resources, reports a pending read and sets the
 * batch-task flags to true and false, in that order, before the activity finishes.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.DialogInterface;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class ExitConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ROChapterActivity activity;

	ExitConfirmListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ROChapterActivity.releaseResources(this.activity);
		this.activity.reportPendingRead();
		BatchPurchaseHelper.updateTaskFlags(true, false);
		this.activity.finish();
	}
}
