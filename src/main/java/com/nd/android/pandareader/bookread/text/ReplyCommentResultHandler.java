/*
 * Handles the outcome of a reply request. Code 1 shows the server's message, or a generic failure
 * when there is none. Code 0 shows a success toast, hides the keyboard, sets RESULT_OK and posts
 * message 2 to closeHandler 200 ms later.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class ReplyCommentResultHandler extends Handler {
	final ReplyCommentActivity activity;

	ReplyCommentResultHandler(ReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The waiting indicator is hidden for every code, including unknown ones passed on to the
		// base class.
		activity.hideWaiting();

		switch (msg.what) {
		case 1:
			// /失败
			String szTip = null;
			if (msg.obj != null) {
				szTip  = (String)msg.obj;
			}
			// An empty server message counts the same as none, so only pyhMode picks between
			// comment and reply wording.
			if (TextUtils.isEmpty(szTip)) {
				if (activity.pyhMode) {
					ToastHelper.postResource(R.string.comment_failed, 0);
				} else {
					ToastHelper.postResource(R.string.reply_failed, 0);
				}
			} else {
				ToastHelper.showText(szTip, Gravity.CENTER);
			}

			break;
		case 0:
			if (activity.pyhMode) {
				ToastHelper.postResource(R.string.comment_successed, 0);
			} else {
				ToastHelper.postResource(R.string.reply_successed, 0);
			}

			AppUtils.hideSoftInput(activity.mainView);
			// The result is set before the delayed close, so the caller receives RESULT_OK when
			// the activity finishes.
			activity.setResult(ReplyCommentActivity.RESULT_OK);

			activity.closeHandler.sendEmptyMessageDelayed(2, 200);
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
