package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

/**
 * Confirm button of the payment-success dialog: closes it and hands the stored result on (4900).
 */
final class PaySuccessConfirmListener implements DialogInterface.OnClickListener {
	final PaymentFlow owner;

	PaySuccessConfirmListener(PaymentFlow flow) {
		this.owner = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.sendDelayedMessage(4900);
	}
}
