package com.nd.android.pandareader.common;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.log.TimeLogger;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final ZineDialogActivity activity;

	CancelClickListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// A caller waiting on this activity's result sees it as cancelled.
		activity.setResult(0);
		if (activity.timed) {
			TimeLogger.appendLogLine(62);
		}
		dialog.dismiss();
		activity.finish();
	}
}
