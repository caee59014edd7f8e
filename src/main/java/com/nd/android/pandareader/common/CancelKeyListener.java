package com.nd.android.pandareader.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nd.android.pandareader.common.log.TimeLogger;

final class CancelKeyListener implements DialogInterface.OnKeyListener {
	final ZineDialogActivity activity;

	CancelKeyListener(final ZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Only the Back key-down acts, so one press cancels once; returning false leaves every key
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.setResult(0);
			if (activity.timed) {
				TimeLogger.appendLogLine(62);
			}
			dialog.dismiss();
			activity.finish();
		}
		return false;
	}
}
