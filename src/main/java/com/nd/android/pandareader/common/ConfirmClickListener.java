package com.nd.android.pandareader.common;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.log.TimeLogger;

/**
 * Confirm returns RESULT_OK (-1) with the original intent; when timed, logs event 61.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ZineDialogActivity activity;

	ConfirmClickListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.setResult(-1, activity.getIntent());
		if (activity.timed) {
			TimeLogger.appendLogLine(61);
		}
		dialog.dismiss();
		activity.finish();
	}
}
