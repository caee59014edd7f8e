/*
 * Dialog button handler that dismisses the dialog, then builds a PurchaseLocalPayment for the
 * activity's entity, stores it in the activity, points it at relativeDirectory and starts it.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

final class PurchaseDialogClickListener implements android.content.DialogInterface.OnClickListener {

	PurchaseDialogClickListener(PurchaseHintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.handler = new PurchaseLocalPayment(this, activity, activity.entity);
		activity.handler.setPayUrl(activity.relativeDirectory);
		activity.handler.startPayment();
	}

	final PurchaseHintActivity activity;
}
