package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * The send button only starts the submit.
 */
final class ReplyCommentSendClickListener implements View.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyCommentSendClickListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendComment();
	}
}
