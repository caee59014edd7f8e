package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Batch-buy button of the batch pay prompt: opens the download menu to pick the chapters.
 */
final class BatchPayChapterListener implements DialogInterface.OnClickListener {
	final PaymentFlow owner;

	BatchPayChapterListener(PaymentFlow flow) {
		this.owner = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.setPayDialogShowing(false);
		if (owner.downloadMenu != null) {
			owner.downloadMenu.showMenu();
		}
	}
}
