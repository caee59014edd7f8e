/*
 * Turns the three-button network dialog into a boolean for the callback. Negative gives false;
 * positive stores the network setting in InitPrefs and gives true; neutral gives true without
 * storing.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.log.InitPrefs;

final class NetworkConfirmListener implements DialogInterface.OnClickListener {

	NetworkConfirmListener(final Callback callback, final Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			this.callback.onSuccess(false);
		} else {
			// Only the positive button persists the choice, so after the neutral button the prompt
			// can appear again next time.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				InitPrefs.setNetworkEnable(this.context);
			}
			this.callback.onSuccess(true);
		}
	}

	private final Context context;
	private final Callback callback;
}
