/*
 * Dialog button handler that cancels the dialog it belongs to and does nothing else.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.DialogInterface;

final class DialogDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final ROChapterActivity activity;

	DialogDismissListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
