/*
 * Answers the callback with false when the dialog is cancelled, so dismissing the network prompt
 * counts as declining.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class BooleanCancelListener implements DialogInterface.OnCancelListener {

	BooleanCancelListener(final Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.callback.onSuccess(false);
	}

	private final Callback callback;
}
