/*
 * Dialog button listener whose click does nothing, so the reply activity and its text are left as
 * they were.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class ReplyDialogCancelListener implements DialogInterface.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyDialogCancelListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
