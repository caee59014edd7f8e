/*
 * TipCallback that starts the shake share with the stored action URL parameters when the tip is
 * confirmed. Canceling or pressing a key does nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.h.TipCallback;

final class ShareWaitCallback implements TipCallback {

	ShareWaitCallback(ShareNdAction action, NdActionUrl params)
	{
		this.action = action;
		this.params = params;
	}
	@Override
	public void onConfirmed() {
		action.startShakeShare(params);
	}

	@Override
	public void onCanceled() {

	}

	@Override
	public void onKeyPressed(int index) {

	}

	final ShareNdAction action;
    private final NdActionUrl params;
}
