/*
 * Close-button handler for ReZineDialogActivity: when the dialog was asking for an update it first
 * appends log entry 62, then finishes the activity either way.
 */
package com.nd.android.pandareader.common;

import android.view.View;

import com.nd.android.pandareader.common.log.TimeLogger;

final class ReZineDialogCloseClickListener implements View.OnClickListener {

	ReZineDialogCloseClickListener(ReZineDialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (activity.askForUpdate)
			TimeLogger.appendLogLine(62);
		activity.finish();
	}

	final ReZineDialogActivity activity;
}
