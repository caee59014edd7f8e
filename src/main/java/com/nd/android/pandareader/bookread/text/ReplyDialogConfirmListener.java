/*
 * Dismisses the dialog, hides the soft keyboard and posts message 2 to closeHandler after 200 ms.
 * This is the same delayed close code the reply success path sends.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

final class ReplyDialogConfirmListener implements DialogInterface.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyDialogConfirmListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUtils.hideSoftInput(activity.mainView);
		activity.closeHandler.sendEmptyMessageDelayed(2, 200);
	}
}
