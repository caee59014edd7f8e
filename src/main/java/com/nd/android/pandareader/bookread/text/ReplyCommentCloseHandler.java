/*
 * Finishes the reply activity on message 2, the code posted with a 200 ms delay on the success and
 * confirm paths; other codes go to the base Handler.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class ReplyCommentCloseHandler extends Handler {
	final ReplyCommentActivity activity;

	ReplyCommentCloseHandler(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	};
}
