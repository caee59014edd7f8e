/*
 * Records whether an incoming call has rung since the flag was last cleared: the ringing state
 * sets the flag, other states leave it as it is, and only resetCallState clears it.
 */
package com.nd.android.pandareader;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CallStateListener extends PhoneStateListener {
	private boolean inCall;

	public CallStateListener() {
		inCall = false;
	}

	public final boolean isInCall() {
		return inCall;
	}

	public final void resetCallState() {
		inCall = false;
	}

	@Override
	public final void onCallStateChanged(final int state,
			final String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			inCall = true;
			break;
		// Idle and off-hook states do not clear the flag, so the owner must call resetCallState
		// once it has handled a call.
		default:
			break;
		}
	}
}
