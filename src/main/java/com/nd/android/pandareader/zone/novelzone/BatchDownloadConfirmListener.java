/*
 * Positive-button handler of the batch-download dialog. It saves whether the payment check view is
 * selected as the batch-purchase flag, then resumes the current batch task.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class BatchDownloadConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final ChapterMessageHandler handler;
	private final View checkBox;

	BatchDownloadConfirmListener(ChapterMessageHandler handler, View checkBox) {
		this.handler = handler;
		this.checkBox = checkBox;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// A missing check view counts as unchecked, so the flag is false.
		BatchPurchaseHelper.setBatchPurchase(this.checkBox != null
				&& this.checkBox.isSelected());
		BatchPurchaseHelper.startCurrentTask();
	}
}
