/*
 * Handles the dialog's cancel button: it cancels the menu dialog and then finishes
 * ShareMenuActivity, so the whole page closes with it.
 */
package com.nd.android.pandareader.share;

import android.content.DialogInterface;

/**
 * 关闭页面
 *
 */
final class ShareMenuCancelListener implements DialogInterface.OnClickListener {
	final ShareMenuActivity activity;
	
	ShareMenuCancelListener(ShareMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
