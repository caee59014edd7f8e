/*
 * Receives the outcome of the asynchronous action request started by a PayItemClickListener and
 * runs the same teardown whether it succeeds or fails. The teardown dismisses the pay dialog,
 * hides the activity's waiting indicator, notifies the completion callback and finishes a
 * TROChapterActivity. It holds no state of its own and reads the listener's package-visible
 * activity, dialog and callback fields.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.log.Logger;

final class ActionCallback implements PullListener {

	/**
	 * Source of the activity, dialog and callback used by both outcomes; the fields are read when
	 * the result arrives, not when this object is created.
	 */
	final PayItemClickListener clickListener;

	ActionCallback(PayItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onPulled(int tag, Object data, PullResult pullResult) {
		// The dialog is closed and the indicator hidden before the callback runs, and a
		// TROChapterActivity is finished last, matching the order in onError.
		if (clickListener.dialog != null && clickListener.dialog.isShowing()) {
			clickListener.dialog.dismiss();
		}
		if (clickListener.activity != null && clickListener.activity instanceof BaseActivity) {
			((BaseActivity) clickListener.activity).hideWaiting();
		}
		if (clickListener.callback != null) {
			clickListener.callback.onFinished();
		}
		if (clickListener.activity != null && clickListener.activity instanceof TROChapterActivity) {
			clickListener.activity.finish();
		}
	}

	@Override
	public void onError(int tag, int errorCode, PullResult pullResult) {
		if (clickListener.dialog != null && clickListener.dialog.isShowing()) {
			clickListener.dialog.dismiss();
		}
		if (clickListener.activity != null && clickListener.activity instanceof BaseActivity) {
			((BaseActivity) clickListener.activity).hideWaiting();
		}
		if (clickListener.callback != null) {
			clickListener.callback.onFinished();
		}
		if (clickListener.activity != null && clickListener.activity instanceof TROChapterActivity) {
			clickListener.activity.finish();
		}
		// Only the error path logs, and it logs the request tag rather than the error code.
		Logger.debug(tag);
	}

}
