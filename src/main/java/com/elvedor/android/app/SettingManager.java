/*
 * Returns RESULT_OK with needQuitOrNot set to true and finishes. Each screen that checks this
 * extra in onActivityResult then finishes as well, so the pay flow unwinds.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.view.View;

/**
 * The SMS recharge result's button: closes the whole pay flow.
 */
class SettingManager implements View.OnClickListener {
	final SmsRechargeResultActivity activity;

	SettingManager(SmsRechargeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("needQuitOrNot", true);
		activity.setResult(SmsRechargeResultActivity.RESULT_OK, intent);
		activity.finish();
	}
}
