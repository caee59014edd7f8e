package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

/**
 * The comment is sent only when a network is available; otherwise a connection-failure
 * toast is shown.
 */
final class ReplyCommentLoginClickListener implements View.OnClickListener {
	final ReplyCommentActivity activity;

	ReplyCommentLoginClickListener(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkClients.isNetworkAvailable()) {
			activity.sendComment();
		} else {
            ToastHelper.postResource(R.string.common_message_netConnectFail, 0);
		}
	}

}
