/*
 * Forwards a click on its view to the no-password pay screen's submitPayment; which view was
 * clicked is never checked.
 */
package com.elvedor.android.app;

import android.view.View;

class PayClickListener implements View.OnClickListener {
	final i91PayCenterNopwdPayActivity activity;

	PayClickListener(i91PayCenterNopwdPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPayment();
	}
}
