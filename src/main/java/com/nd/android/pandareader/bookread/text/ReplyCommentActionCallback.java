/*
 * Turns the result of a reply-comment request into messages for the activity's commentHandler. A
 * success sends message 0, and a rejection sends message 1 carrying the server's text. A transport
 * error sends message 1 with no text. On success it also runs the callback registered under
 * "replay_comment_callback" with the returned NdActionData in a Bundle.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

final class ReplyCommentActionCallback implements PullListener {
	final ReplyCommentActivity activity;

	ReplyCommentActionCallback(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int progress, Object retValue, PullResult pullResult) {
		NdActionData actionData = (NdActionData) retValue;
		if (actionData.isActionNewStatus) {
			// The handler message is queued before the registry callback runs, so it goes out
			// whatever the callback does.
			activity.commentHandler.sendEmptyMessage(0);

			// 触发回调事件
			Bundle args = new Bundle();
			args.putSerializable("action_data", actionData);
			BundleCallbackRegistry cbRegistry = BundleCallbackRegistry.getInstance();
			cbRegistry.runCallback("replay_comment_callback", args);
		} else {
			// /失败
			Message message = activity.commentHandler.obtainMessage(1, actionData.message);
			activity.commentHandler.obtainMessage(1, actionData.message);
			activity.commentHandler.sendMessage(message);
		}
	}

	@Override
	public void onError(int progress, int i, PullResult pullResult) {
		// This message carries no obj, so the receiver has no server text to show.
		activity.commentHandler.sendEmptyMessage(1);
	}
}
