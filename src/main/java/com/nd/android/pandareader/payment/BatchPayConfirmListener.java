package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Pay button of the batch pay prompt: closes it, keeps the "no hint" choice and submits (5300).
 */
final class BatchPayConfirmListener implements DialogInterface.OnClickListener {
	final PaymentFlow owner;

	BatchPayConfirmListener(PaymentFlow flow) {
		this.owner = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.setPayDialogShowing(false);
		AppUtils.setPurchaseNoHint(AppUtils.isPurchaseNoHintTmp());
		owner.sendDelayedMessage(5300);
	}
}
