package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

/**
 * Cancel button of the auto-scroll style dialog: closes it and keeps the style in use.
 */
final class ScrollStyleCancelListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	ScrollStyleCancelListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
