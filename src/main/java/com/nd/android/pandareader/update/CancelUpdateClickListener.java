/*
 * Dialog button handler that keeps a reference to the update checker but does nothing when
 * clicked.
 */
package com.nd.android.pandareader.update;

import android.content.DialogInterface;

final class CancelUpdateClickListener implements DialogInterface.OnClickListener {

	final UpdateChecker updater;
	
	CancelUpdateClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
