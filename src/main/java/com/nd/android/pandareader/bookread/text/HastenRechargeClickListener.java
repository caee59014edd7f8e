package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/**
 * Recharge button of the urge-update screen: a signed-in reader is taken to payment; without a session
 * nothing happens.
 */
final class HastenRechargeClickListener implements View.OnClickListener {
	final HastenActivity activity;

	HastenRechargeClickListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(SessionManager.getSessionKey())) {
			ActionRouter.forActivity(this.activity).pay();
		}
	}
}
