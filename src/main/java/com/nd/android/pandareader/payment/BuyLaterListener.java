/*
 * Later button of the purchase prompt: cancels the dialog, sets a canceled result on the owning
 * activity, then finishes it through finishBySuper.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.content.DialogInterface;

final class BuyLaterListener implements DialogInterface.OnClickListener {

	final PurchaseHintActivity owner;

	BuyLaterListener(PurchaseHintActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		owner.setResult(Activity.RESULT_CANCELED);
		owner.finishBySuper();
	}

};
