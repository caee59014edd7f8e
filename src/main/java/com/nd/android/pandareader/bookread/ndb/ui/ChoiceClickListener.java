/*
 * Passes the index picked in a single-choice dialog to the callback: first as an "index" extra,
 * then through onSuccess. It then cancels the dialog so one pick closes it.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class ChoiceClickListener implements
		android.content.DialogInterface.OnClickListener {

	ChoiceClickListener(final Callback listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.listener.putExtra("index", which);
		this.listener.onSuccess(which);
		dialog.cancel();
	}

	private final Callback listener;
}
