/*
 * Clears ShakeSkinSwitcher's static skinSwitchPending flag when the delayed reset message posted
 * by startWatching arrives; any other message goes to Handler's default handling.
 */
package com.nd.android.pandareader.skin;

import android.os.Handler;
import android.os.Message;

final class SwitchHandler extends Handler {
	final ShakeSkinSwitcher owner;
	SwitchHandler(ShakeSkinSwitcher owner) {
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == ShakeSkinSwitcher.resetMessageWhat) {
			ShakeSkinSwitcher.skinSwitchPending = false;
		} else {
			super.handleMessage(msg);
		}			
	}
}
