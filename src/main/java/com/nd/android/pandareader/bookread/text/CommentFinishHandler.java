package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2 finishes the comment screen. Every other message goes to the default handling.
 */
final class CommentFinishHandler extends Handler {
	final CommentActivity commentActivity;

	CommentFinishHandler(CommentActivity activity) {
		this.commentActivity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			this.commentActivity.finish();
			return;
		}
		super.handleMessage(message);
	}
}
