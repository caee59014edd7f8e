package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

/**
 * Result of a comment sent through an action URL: success (result 10000 with the new status) is
 * message 0 of the comment handler, anything else message 1; both carry the server's text.
 */
final class CommentResultCallback implements PullListener {
	final CommentActivity activity;

	CommentResultCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestId, Object data, PullResult result) {
		NdActionData actionData = (NdActionData) data;
		if (actionData != null && actionData.resultState == 10000 && actionData.isActionNewStatus) {
			activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(0, actionData.message));
		} else {
			activity.resultHandler.sendMessage(activity.resultHandler.obtainMessage(1,
					actionData != null ? actionData.message : null));
		}
	}

	@Override
	public void onError(int requestId, int code, PullResult result) {
		activity.resultHandler.sendEmptyMessage(1);
	}
}
