package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * The back button (tv_back) leaves the reply screen the way the back key does.
 */
final class ReplyCommentSendClickListener implements View.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyCommentSendClickListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBack();
	}
}
