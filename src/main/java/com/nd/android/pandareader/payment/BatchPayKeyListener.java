package com.nd.android.pandareader.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Back key on the batch pay prompt: ends the flow without paying (4900); the dialog still closes.
 */
final class BatchPayKeyListener implements DialogInterface.OnKeyListener {
	final PaymentFlow owner;

	BatchPayKeyListener(PaymentFlow flow) {
		this.owner = flow;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			AppUtils.setPayDialogShowing(false);
			owner.sendDelayedMessage(4900);
		}
		return false;
	}
}
