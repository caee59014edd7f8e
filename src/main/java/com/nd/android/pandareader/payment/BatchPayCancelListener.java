package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Cancel button of the batch pay prompt: ends the flow without paying (4900).
 */
final class BatchPayCancelListener implements DialogInterface.OnClickListener {
	final PaymentFlow owner;

	BatchPayCancelListener(PaymentFlow flow) {
		this.owner = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		AppUtils.setPayDialogShowing(false);
		owner.sendDelayedMessage(4900);
	}
}
