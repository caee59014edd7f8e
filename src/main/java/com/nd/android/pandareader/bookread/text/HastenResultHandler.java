/*
 * Shows the outcome of a hasten request after hiding the waiting indicator. What 0 toasts success,
 * hides the keyboard, sets the result and sends what 2 to resultHandler 200 ms later. What 1
 * toasts failure. Each branch uses the string in obj when it is non-empty, and a stock resource
 * text otherwise.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class HastenResultHandler extends Handler {
	final HastenActivity activity;

	HastenResultHandler(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		this.activity.hideWaiting();

		switch (msg.what) {
			case 0:
				String message = null;
				if (msg.obj != null) {
					message = (String) msg.obj;
				}
				if (TextUtils.isEmpty(message)) {
					ToastHelper.postResource(R.string.hasten_successed, 0);
				}
				else {
					ToastHelper.showText(message, 17);
				}
				AppUtils.hideSoftInput(this.activity.mainView);
				// -1 is Activity.RESULT_OK for the screen that started this one.
				this.activity.setResult(-1);
				this.activity.resultHandler.sendEmptyMessageDelayed(2, 200L);
				break;
			case 1:
				String errMsg = null; // 错误信息
				if ((msg.obj != null)) {
					errMsg = (String) msg.obj;
				}
				// 提示错误
				if (TextUtils.isEmpty(errMsg)) {
					ToastHelper.postResource(R.string.hasten_failed, 0);
				}
				else {
					ToastHelper.showText(errMsg, 17);
				}
				break;
			default:
				super.handleMessage(msg);
		}
	}
}
