/*
 * Finishes the given activity on any button click of the titled exit dialog.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class TitledDialogExitListener implements DialogInterface.OnClickListener {
	TitledDialogExitListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}

	private final Activity activity;
}
