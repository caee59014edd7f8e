/*
 * Dialog button handler that keeps the update checker reference and does nothing when clicked.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	
	LaterClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
