/*
 * A click only dismisses the dialog this listener was built with; the pay center is left
 * untouched.
 */
package com.elvedor.android.app;

import android.app.Dialog;
import android.view.View;

class WebsiteRechargeClickListener implements View.OnClickListener {
	final i91PayCenterActivity activity;
	private final Dialog dialog;

	WebsiteRechargeClickListener(i91PayCenterActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
